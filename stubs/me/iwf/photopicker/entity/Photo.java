// Stand-in for iwf PhotoPicker (me.iwf.photopicker.entity.Photo): one image from the device's
// media store.
package me.iwf.photopicker.entity;

public class Photo {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
