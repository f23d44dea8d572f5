/*
 * Applies fixed colour effects to an ImageView through 4x5 colour matrices. Each row computes one
 * output channel as R*a + G*b + B*c + A*d + e, and results are clamped to 0..255. Each public
 * method installs a new ColorMatrixColorFilter on the view, replacing any earlier filter instead
 * of combining with it, and returns the same view so calls can chain. Only applyWarm builds its
 * matrix by composing ColorMatrix operations, through buildSaturationMatrix.
 */
package photovideo.mixer.photovideomaker.music.helper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageFilters {
    /**
     * Ones on the diagonal and zero offsets leave every channel unchanged. This keeps a filter
     * installed while replacing any earlier effect.
     */
    public static ImageView applyIdentity(ImageView iv) {
        float colorMatrix[] = new float[] {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0,
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyGrayscale(ImageView iv) {

        // Every colour row uses the same weights, so R, G and B come out equal. The weights sum to
        // 1.0, so white stays 255, while pure red becomes about 54 (255*0.213).
        float colorMatrix[] = new float[] {
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0      ,      0,      0, 1, 0,
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    /**
     * setSaturation(0) first turns the image gray, and postConcat then applies the scale after it,
     * keeping red and green and multiplying blue by 0.8. A gray of 200 ends as (200, 200, 160).
     * The warmth variables are constants, so the result never varies.
     */
    private static ColorMatrix buildSaturationMatrix(){
        float saturationValue = 0;
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturationValue);

        float warmth = 1f;
        float warmthRed   = 1f;
        float warmthGreen = 1f;
        float warmthBlue  = warmth * 0.8f;

        ColorMatrix warmthMatrix = new ColorMatrix();
        warmthMatrix.setScale(warmthRed, warmthGreen, warmthBlue, 1);
        saturationMatrix.postConcat(warmthMatrix);
        return saturationMatrix;
    }
    public static ImageView applyWarm(ImageView iv) {
        ColorMatrix saturationMatrix = buildSaturationMatrix();
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(saturationMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyStrongContrast(ImageView iv) {
        // translate keeps mid-gray fixed while the scale stretches everything else.
        // (-0.5*3.2+0.5)*255 = -280.5, so 127.5*3.2-280.5 = 127.5. Meanwhile 160 becomes 231.5 and
        // 100 becomes 39.5.
        float scale = 3.2f;
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] colorMatrix = {
                scale, 0,      0,      0, translate,
                0,      scale, 0,      0, translate,
                0,      0,      scale, 0, translate,
                0,      0,      0,      1, 0,
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applySoftContrast(ImageView iv) {
        // Same centring as applyStrongContrast with a gentler scale. translate is -63.75, so 127.5
        // stays put and 200 becomes 236.25.
        float scale = 1.5f;
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] colorMatrix = {
                scale, 0,      0,      0, translate,
                0,      scale, 0,      0, translate,
                0,      0,      scale, 0, translate,
                0,      0,      0,      1, 0,
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyBrighten(ImageView iv) {
        // Doubling each channel brightens the image, but anything above 127.5 clips at 255, so
        // (100, 150, 200) becomes (200, 255, 255). The alpha scale of 0.5 also turns an opaque
        // pixel half transparent.
        float colorMatrix[] = new float[] {
                //R,      G,    B,    A, Const
                2.0f,     0,    0,    0, 0,   // R
                0,     2.0f,    0,    0, 0,   // G
                0,        0, 2.0f,    0, 0,   // B
                0,        0,    0, 0.50f, 0,   // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    /**
     * The first 20 values match applyBrighten except that alpha stays at 1, so colours double and
     * opacity is kept.
     */
    public static ImageView applyBrightenGray(ImageView iv) {

        // The filter only reads the first 20 values; the last row is ignored
        float[] colorMatrix = new float[]
                {
                        //R,      G,    B,    A, Const
                        2.0f,     0,    0,    0, 0,   // R
                        0,     2.0f,    0,    0, 0,   // G
                        0,        0, 2.0f,    0, 0,   // B
                        0,        0,    0, 1.00f, 0,   // A
                        -0.1f, -0.1f, -0.1f,   0, 1,
                };

// Applying Color Matrix filter on to image view
        iv.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        return iv;
    }
    public static ImageView applyWarmTint(ImageView iv) {
        // Constant offsets darken every channel, blue most, so (200, 200, 200) becomes (140, 140,
        // 110). Values under 60, or under 90 for blue, clip to 0.
        double redTint = -60;
        double greenTint = -60;
        double blueTint = -90;

        float[] colorMatrix = new float[]
                {
                        1, 0, 0, 0, (float ) redTint,
                        0, 1, 0, 0, (float ) greenTint,
                        0, 0, 1, 0, (float ) blueTint,
                        0, 0, 0, 1, 0,
                };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyWarmTintGray(ImageView iv) {
        // The colour rows are the same as in applyWarmTint. The fourth row produces alpha, and its
        // +255 offset alone reaches the maximum, so every pixel comes out fully opaque whatever
        // the weighted sum.
        double redTint = -60;
        double greenTint = -60;
        double blueTint = -90;

        float[] colorMatrix = new float[]
                {
                        1, 0, 0, 0, (float ) redTint,
                        0, 1, 0, 0, (float ) greenTint,
                        0, 0, 1, 0, (float ) blueTint,
                        //rg,       gg,       bg,     0, 255
                        .213f, .715f, .072f, 0, 255,
                };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyCoolTintGray(ImageView iv) {
        // Only blue is raised, so (100, 100, 100) becomes (100, 100, 190), and any blue above 165
        // clips. The fourth row forces full opacity, as in applyWarmTintGray.
        double blueTint = 90;

        float[] colorMatrix = new float[]
                {
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, (float ) blueTint,
                        //rg,       gg,       bg,     0, 255
                        .213f, .715f, .072f, 0, 255,
                };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }

    public static ImageView applyVintage(ImageView iv) {
        // Like the methods below, this is a pure per-channel scale with no offsets. A gray of 160
        // becomes 220 in red, 222.5 in green and 186.25 in blue. An alpha factor above 1 leaves
        // opaque pixels at 255 and only raises partly transparent ones.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.375f,        0,  0,  0f, 0,   // R
                0,     1.390625f,  0,  0f, 0,   // G
                0,           0,  1.1640625f,  0f, 0,   // B
                0,           0,  0,  1.6796875f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyRetro(ImageView iv) {
        // Red gains most, so a gray of 160 becomes 243.75 in red but only 192.5 in green and 162.5
        // in blue.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.5234375f,        0,  0,  0f, 0,   // R
                0,     1.203125f,  0,  0f, 0,   // G
                0,           0,  1.015625f,  0f, 0,   // B
                0,           0,  0,  1.28125f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyFilm(ImageView iv) {
        // Blue gains most, so a gray of 160 becomes 166.25 in red, 218.75 in green and 240 in
        // blue.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.0390625f,        0,  0,  0f, 0,   // R
                0,     1.3671875f,  0,  0f, 0,   // G
                0,           0,  1.5f,  0f, 0,   // B
                0,           0,  0,  1.4921875f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyGlow(ImageView iv) {
        // Red and green are lifted about equally while blue is left at 1.0, so a gray of 160
        // becomes (250, 250.5, 160).
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.5625f,        0,  0,  0f, 0,   // R
                0,     1.565625f,  0,  0f, 0,   // G
                0,           0,  1.0f,  0f, 0,   // B
                0,           0,  0,  1.5234375f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyChill(ImageView iv) {
        // Green gains most and red drops slightly, so 160 becomes (153.75, 255 after clipping
        // 258.75, 225). The alpha factor below 1 makes opaque pixels partly transparent:
        // 255*0.8046875 is about 205.2.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                0.9609375f,        0,  0,  0f, 0,   // R
                0,     1.6171875f,  0,  0f, 0,   // G
                0,           0,  1.40625f,  0f, 0,   // B
                0,           0,  0,  0.8046875f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyMoody(ImageView iv) {
        // Red is cut to 0.7109375 while green and blue rise by about a third, so a gray of 160
        // becomes (113.75, 215, 217).
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                0.7109375f,        0,  0,  0f, 0,   // R
                0,     1.34375f,  0,  0f, 0,   // G
                0,           0,  1.35625f,  0f, 0,   // B
                0,           0,  0,  1.9921875f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applySunset(ImageView iv) {
        // All three channels get a mild boost with green highest, so a gray of 160 becomes
        // (171.25, 200, 182.5).
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.0703125f,        0,  0,  0f, 0,   // R
                0,     1.25f,  0,  0f, 0,   // G
                0,           0,  1.140625f,  0f, 0,   // B
                0,           0,  0,  1.4140625f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyNoir(ImageView iv) {
        // Red rises while green and blue fall sharply, so a gray of 160 becomes (191.25, 107.5,
        // 63.75). Alpha 0.7265625 takes an opaque pixel to about 185.3.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.1953125f,        0,  0,  0f, 0,   // R
                0,     0.671875f,  0,  0f, 0,   // G
                0,           0,  0.3984375f,  0f, 0,   // B
                0,           0,  0,  0.7265625f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
    public static ImageView applyFaded(ImageView iv) {
        // The colour rows are identical to applyNoir and only the alpha factor differs. Being
        // above 1, it leaves opaque pixels opaque instead of partly transparent.
        float colorMatrix[] = new float[] {
                //R,          G,  B,     A, Const
                1.1953125f,        0,  0,  0f, 0,   // R
                0,     0.671875f,  0,  0f, 0,   // G
                0,           0,  0.3984375f,  0f, 0,   // B
                0,           0,  0,  1.8671875f, 0,  // A
        };
        ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
        return iv;
    }
}
