// Stand-in for iwf PhotoPicker (me.iwf.photopicker.entity.Photo, under the ProGuard name a.a the
// app uses): one image from the device's media store.
package me.iwf.photopicker.a;

public class a {
    private final long id;
    private final String path;

    public a(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    /** getPath */
    public String a() {
        return path;
    }
}
