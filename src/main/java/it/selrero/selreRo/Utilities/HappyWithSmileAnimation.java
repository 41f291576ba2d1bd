/*
 * Builds a one-shot frame animation from 24 SVG resources. Each resource is sized to a widthSvg
 * square and rendered once into a Picture, and those pictures become 30 timed frames. Some
 * pictures are reused, and three long holds fall on picture 18, which is also the last frame.
 * Everything is built in the constructor, so the drawable is ready to start as soon as it is
 * attached.
 */
package it.selrero.selreRo.Utilities;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import it.selrero.selreRo.R;

public class HappyWithSmileAnimation extends AnimationDrawable {

    /**
     * widthSvg sets both the width and the height of every frame's document, so all frames share
     * one square size.
     */
    public HappyWithSmileAnimation(Context context,int widthSvg) {
        // One-shot playback stops on the last frame instead of looping; that frame is picture 18,
        // so its pose stays on screen after the animation ends.
        setOneShot(true);
        SVG hws01;
        SVG hws02;
        SVG hws03;
        SVG hws04;
        SVG hws05;
        SVG hws06;
        SVG hws07;
        SVG hws08;
        SVG hws09;
        SVG hws10;
        SVG hws11;
        SVG hws12;
        SVG hws13;
        SVG hws14;
        SVG hws15;
        SVG hws16;
        SVG hws17;
        SVG hws18;
        SVG hws19;
        SVG hws20;
        SVG hws21;
        SVG hws22;
        SVG hws23;
        SVG hws24;

        // All 24 resources are parsed before any sizing or frame adding. A parse failure in any of
        // them jumps to the catch before addFrame runs, leaving the drawable with no frames.
        try {
            hws01 = SVG.getFromResource(context, R.raw.happy_with_smile_1);
            hws02 = SVG.getFromResource(context, R.raw.happy_with_smile_2);
            hws03 = SVG.getFromResource(context, R.raw.happy_with_smile_3);
            hws04 = SVG.getFromResource(context, R.raw.happy_with_smile_4);
            hws05 = SVG.getFromResource(context, R.raw.happy_with_smile_5);
            hws06 = SVG.getFromResource(context, R.raw.happy_with_smile_6);
            hws07 = SVG.getFromResource(context, R.raw.happy_with_smile_7);
            hws08 = SVG.getFromResource(context, R.raw.happy_with_smile_8);
            hws09 = SVG.getFromResource(context, R.raw.happy_with_smile_9);
            hws10 = SVG.getFromResource(context, R.raw.happy_with_smile_10);
            hws11 = SVG.getFromResource(context, R.raw.happy_with_smile_11);
            hws12 = SVG.getFromResource(context, R.raw.happy_with_smile_12);
            hws13 = SVG.getFromResource(context, R.raw.happy_with_smile_13);
            hws14 = SVG.getFromResource(context, R.raw.happy_with_smile_14);
            hws15 = SVG.getFromResource(context, R.raw.happy_with_smile_15);
            hws16 = SVG.getFromResource(context, R.raw.happy_with_smile_16);
            hws17 = SVG.getFromResource(context, R.raw.happy_with_smile_17);
            hws18 = SVG.getFromResource(context, R.raw.happy_with_smile_18);
            hws19 = SVG.getFromResource(context, R.raw.happy_with_smile_19);
            hws20 = SVG.getFromResource(context, R.raw.happy_with_smile_20);
            hws21 = SVG.getFromResource(context, R.raw.happy_with_smile_21);
            hws22 = SVG.getFromResource(context, R.raw.happy_with_smile_22);
            hws23 = SVG.getFromResource(context, R.raw.happy_with_smile_23);
            hws24 = SVG.getFromResource(context, R.raw.happy_with_smile_24);

            // Sizing must come before renderToPicture, which records each picture at the document
            // size set here; for example, widthSvg 300 gives 300 by 300 frames.
            hws01.setDocumentWidth(widthSvg);
            hws01.setDocumentHeight(widthSvg);
            hws02.setDocumentWidth(widthSvg);
            hws02.setDocumentHeight(widthSvg);
            hws03.setDocumentWidth(widthSvg);
            hws03.setDocumentHeight(widthSvg);
            hws04.setDocumentWidth(widthSvg);
            hws04.setDocumentHeight(widthSvg);
            hws05.setDocumentWidth(widthSvg);
            hws05.setDocumentHeight(widthSvg);
            hws06.setDocumentWidth(widthSvg);
            hws06.setDocumentHeight(widthSvg);
            hws07.setDocumentWidth(widthSvg);
            hws07.setDocumentHeight(widthSvg);
            hws08.setDocumentWidth(widthSvg);
            hws08.setDocumentHeight(widthSvg);
            hws09.setDocumentWidth(widthSvg);
            hws09.setDocumentHeight(widthSvg);
            hws10.setDocumentWidth(widthSvg);
            hws10.setDocumentHeight(widthSvg);
            hws11.setDocumentWidth(widthSvg);
            hws11.setDocumentHeight(widthSvg);
            hws12.setDocumentWidth(widthSvg);
            hws12.setDocumentHeight(widthSvg);
            hws13.setDocumentWidth(widthSvg);
            hws13.setDocumentHeight(widthSvg);
            hws14.setDocumentWidth(widthSvg);
            hws14.setDocumentHeight(widthSvg);
            hws15.setDocumentWidth(widthSvg);
            hws15.setDocumentHeight(widthSvg);
            hws16.setDocumentWidth(widthSvg);
            hws16.setDocumentHeight(widthSvg);
            hws17.setDocumentWidth(widthSvg);
            hws17.setDocumentHeight(widthSvg);
            hws18.setDocumentWidth(widthSvg);
            hws18.setDocumentHeight(widthSvg);
            hws19.setDocumentWidth(widthSvg);
            hws19.setDocumentHeight(widthSvg);
            hws20.setDocumentWidth(widthSvg);
            hws20.setDocumentHeight(widthSvg);
            hws21.setDocumentWidth(widthSvg);
            hws21.setDocumentHeight(widthSvg);
            hws22.setDocumentWidth(widthSvg);
            hws22.setDocumentHeight(widthSvg);
            hws23.setDocumentWidth(widthSvg);
            hws23.setDocumentHeight(widthSvg);
            hws24.setDocumentWidth(widthSvg);
            hws24.setDocumentHeight(widthSvg);

            // Pictures 1 to 17 play in order at 50 ms each, 850 ms in all. Each addFrame call
            // renders a fresh Picture, even for a picture used more than once.
            addFrame(new PictureDrawable(hws01.renderToPicture()),50);
            addFrame(new PictureDrawable(hws02.renderToPicture()),50);
            addFrame(new PictureDrawable(hws03.renderToPicture()),50);
            addFrame(new PictureDrawable(hws04.renderToPicture()),50);
            addFrame(new PictureDrawable(hws05.renderToPicture()),50);
            addFrame(new PictureDrawable(hws06.renderToPicture()),50);
            addFrame(new PictureDrawable(hws07.renderToPicture()),50);
            addFrame(new PictureDrawable(hws08.renderToPicture()),50);
            addFrame(new PictureDrawable(hws09.renderToPicture()),50);
            addFrame(new PictureDrawable(hws10.renderToPicture()),50);
            addFrame(new PictureDrawable(hws11.renderToPicture()),50);
            addFrame(new PictureDrawable(hws12.renderToPicture()),50);
            addFrame(new PictureDrawable(hws13.renderToPicture()),50);
            addFrame(new PictureDrawable(hws14.renderToPicture()),50);
            addFrame(new PictureDrawable(hws15.renderToPicture()),50);
            addFrame(new PictureDrawable(hws16.renderToPicture()),50);
            addFrame(new PictureDrawable(hws17.renderToPicture()),50);
            // Picture 18 is the resting pose: held 800 ms here, and the sequence returns to it
            // twice more.
            addFrame(new PictureDrawable(hws18.renderToPicture()),800);
            // Pictures 19 to 22 step forward at 50 ms each, then picture 19 plays again to lead
            // back into picture 18.
            addFrame(new PictureDrawable(hws19.renderToPicture()),50);
            addFrame(new PictureDrawable(hws20.renderToPicture()),50);
            addFrame(new PictureDrawable(hws21.renderToPicture()),50);
            addFrame(new PictureDrawable(hws22.renderToPicture()),50);
            addFrame(new PictureDrawable(hws19.renderToPicture()),50);
            // The longest hold, 1750 ms on picture 18.
            addFrame(new PictureDrawable(hws18.renderToPicture()),1750);
            // A second short sequence runs through pictures 19, 24, 21, 24 and 23 at 50 ms each,
            // 250 ms in all; pictures 20 and 22 are not used in it.
            addFrame(new PictureDrawable(hws19.renderToPicture()),50);
            addFrame(new PictureDrawable(hws24.renderToPicture()),50);
            addFrame(new PictureDrawable(hws21.renderToPicture()),50);
            addFrame(new PictureDrawable(hws24.renderToPicture()),50);
            addFrame(new PictureDrawable(hws23.renderToPicture()),50);
            // Ends on picture 18 for 950 ms. Across the 30 frames, 27 short ones give 1350 ms and
            // the three holds 3500 ms, 4850 ms in total.
            addFrame(new PictureDrawable(hws18.renderToPicture()),950);

        } catch (SVGParseException e) {
            // The exception is only printed, and the constructor still returns a usable but empty
            // drawable.
            e.printStackTrace();
        }
    }
}
