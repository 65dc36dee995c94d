// Stand-in for iwf PhotoPicker (me.iwf.photopicker.entity.Photo, under the ProGuard name a.a the
// app uses): one image from the device's media store.
package me.iwf.photopicker.a;

public class a {
    private final String path;

    public a(String path) {
        this.path = path;
    }

    /** getPath */
    public String a() {
        return path;
    }
}
