/*
 * Runnable that replays the fragment's pending menu item through handleMenuItem, but only while
 * the fragment is attached and not being removed.
 */
package app.muv.posts;

	public final class FragmentRefreshTask implements Runnable{
	    public final MuvListFragment fragment;
	    public FragmentRefreshTask(MuvListFragment f){ this.fragment = f; }
	    @Override public final void run(){
	        MuvListFragment f = fragment;
	        if (f.isAdded() && !f.isRemoving()) {
	            f.handleMenuItem(f.pendingMenuItem);
	        }
	    }
	}
