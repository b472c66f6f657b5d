package app.muv.viewmodel;

/**
 * The constructor ignores the view model and both overrides are empty, so this callback starts no
 * work.
 */
public class PostBoundaryCallback extends b.w.h_2.c_2 {
    public PostBoundaryCallback(RelatedPostViewModel viewModel) { }

    @Override
    public void a(Object itemAtEnd) { }

    @Override
    public void b() { }
}
