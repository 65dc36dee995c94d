// Stand-in for iwf PhotoPicker (me.iwf.photopicker.PhotoPicker under its ProGuard name, which the
// decompiler renamed a_2): a() starts the same builder as PhotoPicker.builder().
package me.iwf.photopicker;

public class a_2 {
    public static PhotoPicker.PhotoPickerBuilder a() {
        return PhotoPicker.builder();
    }
}
