/*
 * Value holder for a list entry's two poster URLs, fixed at construction and read through getters;
 * EpisodeAdapterTest builds one per episode, with both URLs on its local image server.
 */
package move.solutionsoftech.fiiu.Movies.Movie.JustAdded;

/**
 * One entry of an episode or movie list: its horizontal poster URL and that poster's drive URL.
 */
public class JustAddedMessages {
    private String imageUrlHorizontal;
    private String driveImageUrlHorizontal;

    public JustAddedMessages(String imageUrlHorizontal, String driveImageUrlHorizontal) {
        this.imageUrlHorizontal = imageUrlHorizontal;
        this.driveImageUrlHorizontal = driveImageUrlHorizontal;
    }

    public String getImageUrlHorizontal() {
        return imageUrlHorizontal;
    }

    public String getDriveImageUrlHorizontal() {
        return driveImageUrlHorizontal;
    }
}
