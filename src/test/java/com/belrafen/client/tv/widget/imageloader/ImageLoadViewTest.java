/*
 * Checks ImageLoadView's requests to Glide and its bitmap release. The first test puts a recording
 * loader ahead of Glide's own for String models, so the URL and size Glide is asked for can be
 * read without a network. The second test loads a bundled image and then releases it.
 */
package com.belrafen.client.tv.widget.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadViewTest {

    /** loadResized asks Glide for the cropping URL at the size it names. */
    @Test
    public void resizedImageReachesGlideWithItsUrlAndSize() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The list is written from Glide's load path and read by the waiting test, so a concurrent
        // list is used.
        final List<String> asked = new CopyOnWriteArrayList<>();
        Glide.get(activity).getRegistry().prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        asked.add(model + " " + width + "x" + height);
                        // Returning no load data means the model and size are recorded and nothing
                        // is fetched.
                        return null;
                    }

                    @Override
                    public boolean handles(String model) {
                        // Claiming every String lets this prepended loader take the request before
                        // the registered URL loaders.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });

        new ImageLoadView(activity).loadResized(activity, "http://img.test/a.jpg", 300, 200);
        Wait.until("the image request", () -> !asked.isEmpty());

        // loadResized is expected to append a crop query with w 300 and h 200 to the URL, and to
        // request the same 300x200 size.
        assertEquals("http://img.test/a.jpg?imageView2/1/w/300/h/200/100! 300x200", asked.get(0));
    }

    /** recycleBitmap hands a Glide image back to Glide: the shared art is not recycled under the view or the next one. */
    @Test
    public void recycleBitmapLeavesGlideImagesUsable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageLoadView view = new ImageLoadView(activity);
        view.setSubjectDefaultMore(activity);
        Wait.until("the more image", () -> view.getDrawable() != null);

        view.recycleBitmap();
        // A bitmap left on the view must still be usable. A fresh load of the same resource must
        // be usable too, since drawables of one resource can share a bitmap.
        assertFalse(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled());
        assertFalse(((BitmapDrawable) activity.getDrawable(R.drawable.icon_home_album_more_see)).getBitmap().isRecycled());
    }
}
