/*
 * Shows a RecyclerView of numbered episode buttons, each with a round thumbnail, and highlights
 * the button whose 1-based number matches the episodeNo string given at construction.
 * onCreateViewHolder inflates the episodelist layout, and the holder caches its label, button
 * background and image views. onBindViewHolder sets the number and background, then picks an image
 * path from the driveImageShowOrNot value in the FiiuAllValues preferences. driveImageLoad asks
 * Glide for the drive URL and, if that load fails, has Picasso load the plain horizontal URL into
 * the same view; horizontalImageLoad loads only the plain URL with Glide. The Activity passed to
 * the constructor serves both as the preferences source and as Glide's context.
 */
package move.solutionsoftech.fiiu.Movies.WebSeries;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import move.solutionsoftech.fiiu.Movies.Movie.JustAdded.JustAddedMessages;
import move.solutionsoftech.fiiu.R;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.RecyclerViewHolder> {
    private final List<JustAddedMessages> episodeList;
    private final Activity ctx;
    /**
     * Selected episode number as text; onBindViewHolder compares it, ignoring case, with each
     * row's 1-based number.
     */
    private final String episodeNo;

    public EpisodeAdapter(Activity ctx, List<JustAddedMessages> episodeList, String episodeNo) {
        this.episodeList = episodeList;
        this.ctx = ctx;
        this.episodeNo = episodeNo;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodelist, parent, false);
        return new RecyclerViewHolder(view, ctx, episodeList, episodeNo);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final JustAddedMessages episode = episodeList.get(position);

        // A null entry still takes a row but is left unbound, so a recycled holder keeps whatever
        // it last showed.
        if (episode != null) {
            holder.textView.setText(Integer.toString(position + 1));
            // Rows are numbered from 1, so with episodeNo "3" the row at position 2 gets the blue
            // background and every other row the plain one. Both branches set a background because
            // holders are recycled.
            if (episodeNo.equalsIgnoreCase(Integer.toString(position + 1))) {
                holder.button.setBackgroundResource(R.drawable.episodebuttonbluelayout);
            } else {
                holder.button.setBackgroundResource(R.drawable.episodebuttonlayout);
            }

            // Without an Activity there is no preferences or Glide context, so the label and
            // background stay set but no image is loaded.
            if (ctx == null) {
                return;
            }
            try {
                SharedPreferences sharedPreferences = ctx.getSharedPreferences("FiiuAllValues", Context.MODE_PRIVATE);
                String driveImageShowOrNot = sharedPreferences.getString("driveImageShowOrNot", null);
                // With no stored value the drive image path is used. "true" in any case also picks
                // it, and any other value uses the plain horizontal URL.
                if (driveImageShowOrNot != null) {
                    if (driveImageShowOrNot.equalsIgnoreCase("true"))
                        driveImageLoad(episode, holder);
                    else
                        horizontalImageLoad(episode, holder);
                } else {
                    driveImageLoad(episode, holder);
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the drive horizontal URL with Glide and falls back to Picasso with the plain
     * horizontal URL when Glide reports a failure.
     */
    private void driveImageLoad(final JustAddedMessages episode, final RecyclerViewHolder holder) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(ctx).load(episode.getDriveImageUrlHorizontal())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                // Picasso resizes to 200 by 200 and shows the banner drawable
                                // while loading, and again if this second load fails too.
                                Picasso.get()
                                        .load(episode.getImageUrlHorizontal())
                                        .error(R.drawable.banner_hoirzontal_image)
                                        .resize(200, 200)
                                        .placeholder(R.drawable.banner_hoirzontal_image)
                                        .into(holder.imageView);
                            } catch (IllegalArgumentException | NullPointerException e1) {
                                e1.printStackTrace();
                            }
                            // Returning true tells Glide the failure is handled, so Glide does not
                            // put its own error result on the target and the Picasso image stays
                            // in place.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // false lets Glide set the loaded drawable on the view as usual.
                            return false;
                        }
                    }).into(holder.imageView);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single Glide load of the plain horizontal URL. Both listener callbacks return false, so
     * Glide handles success and failure itself with no fallback.
     */
    private void horizontalImageLoad(final JustAddedMessages episode, final RecyclerViewHolder holder) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(ctx).load(episode.getImageUrlHorizontal())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.imageView);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of a crash.
        return (episodeList == null) ? 0 : episodeList.size();
    }

    /**
     * Caches the views of one episodelist row; of the extra constructor arguments only the
     * Activity is kept.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Context ctx;
        RelativeLayout button;
        CircleImageView imageView;

        public RecyclerViewHolder(View itemView, Activity ctx, List<JustAddedMessages> episodeList, String episodeNo) {
            super(itemView);
            this.ctx = ctx;
            button = itemView.findViewById(R.id.buttonLayout);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.poster);

        }

    }
}
