// Stands in for the file service client's image file (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

/**
 * A stored image as the file service describes it.
 */
public class ImageFile extends FileObj {
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
