/*
 * Observes a list of WorkInfo for a MuvListFragment and shows the fragment's load-more bar while
 * the first work is unfinished, hiding it once that work is finished.
 */
package app.muv.posts;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.Objects;

	public final class SearchResultObserver implements Observer{
	    public final MuvListFragment fragment;
	    public SearchResultObserver(MuvListFragment f){ this.fragment = f; }
	    @Override public final void onChanged(Object o){
	        MuvListFragment f = fragment;
	        List works = (List) o;
	        Objects.requireNonNull(f);
	        // A null or empty list leaves the bar as it was, and only the first entry is checked,
	        // so other works in the list have no effect.
	        if (works != null && !works.isEmpty()){
	            // Show the load-more bar while the first work is still unfinished
	            if (!((WorkInfo) works.get(0)).getState().isFinished()){
	                ProgressBar loadMoreBar = f.loadMoreBar;
	                if (loadMoreBar != null) loadMoreBar.setVisibility(View.VISIBLE);
	            } else {
	                ProgressBar loadMoreBar = f.loadMoreBar;
	                if (loadMoreBar != null) loadMoreBar.setVisibility(View.GONE);
	            }
	        }
	    }
	}
