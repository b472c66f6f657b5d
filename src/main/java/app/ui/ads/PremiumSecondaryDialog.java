/*
 * Shows VideoContextFragment's screen with its favoriteButton hidden once the parent has built the
 * view.
 */
package app.ui.ads;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PremiumSecondaryDialog extends VideoContextFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteButton.setVisibility(View.GONE);
    }
}
