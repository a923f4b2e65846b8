/*
 * Checks what ShowBigImageActivity displays for its url extra. Three keys select bundled example
 * drawables, and a server url is loaded as an image. shownColour builds the screen, waits for a
 * bitmap drawable in the big image view and samples one pixel. The test compares that pixel with
 * the same spot in the expected picture. A red PNG saved on the test server covers the url case.
 */
package irc.cn.com.irchospital.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import irc.cn.com.irchospital.AppTestBase;
import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;

public class ShowBigImageTest extends AppTestBase {

    /** The colour of the big picture the screen shows for that url extra. */
    static int shownColour(String url) {
        // The url extra is set on the starting intent, and setup runs the screen to resumed.
        ShowBigImageActivity a = Robolectric.buildActivity(ShowBigImageActivity.class, new Intent().putExtra("url", url)).setup().get();
        ImageView image = a.findViewById(R.id.pv_big_image);
        // The pixel is read only once the view holds a BitmapDrawable, since the image may arrive
        // after setup.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // One pixel at (5, 5) identifies the picture, so the pictures compared must differ at that
        // spot.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void bundledExamplesAndUrlImage() throws Exception {
        // each key shows its own example picture, each of its own colour
        String[] keys = {"bank_card_example", "id_card_photo_front", "id_card_photo_back"};
        // Each key's expected drawable sits at the same index in examples.
        int[] examples = {R.drawable.bank_card_example, R.drawable.idcard_front_example, R.drawable.idcard_back_example};
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < keys.length; i++) {
            int example = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), examples[i]).getPixel(5, 5);
            assertEquals(keys[i], example, shownColour(keys[i]));
            colours.add(example);
        }
        // Three distinct colours show the keys did not all map to one picture.
        assertEquals(3, colours.size());
        // A 60x40 image filled with pure red is encoded as PNG in memory.
        BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 60, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        String name = server.saveFile("photo.png", png.toByteArray());
        // 0xFFFF0000 is opaque red in ARGB, the colour drawn above, fetched from the local
        // server's files path under the saved name.
        assertEquals(0xFFFF0000, shownColour("http://127.0.0.1:" + server.getPort() + "/files/" + name));
    }
}
