/*
 * Builds a looping frame animation from 71 vector images stored as raw resources, each rendered
 * once at a square size the caller chooses. The constructor works in three passes: it parses every
 * SVG, then forces each document's width and height to widthSvg, then renders each document to a
 * Picture and appends it as a 50 ms frame. Because every parse finishes before any frame is added,
 * a parse failure leaves the drawable with no frames rather than a partial sequence. After
 * construction the object is an ordinary AnimationDrawable that holds all 71 rendered Pictures and
 * plays them in resource order once started.
 */
package it.selrero.selreRo.Utilities;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import it.selrero.selreRo.R;

/**
 * Frame storage, timing and looping all come from AnimationDrawable. This class declares no fields
 * and overrides nothing; it only fills the inherited frame list and sets looping, so all rendered
 * state lives in the superclass.
 */
public class SpeechWithSmileAnimation extends AnimationDrawable {

    /**
     * widthSvg is used as both width and height of every frame, in pixels, so each frame is a
     * widthSvg by widthSvg square; for example, widthSvg 200 yields 71 Pictures of 200 by 200. All
     * parsing and rendering runs synchronously on the calling thread inside this constructor, so
     * the cost of 71 parses and 71 renders is paid at construction. The context is used only to
     * open the raw resources and is not kept.
     */
    public SpeechWithSmileAnimation(Context context, int widthSvg){
        // False makes the sequence loop, so after the 71st frame playback returns to the first,
        // giving a cycle of 71 x 50 = 3550 ms. With true it would stop on the last frame. Looping
        // only begins once start() is called on the drawable.
        setOneShot(false);
        // Only SVGParseException is caught, and the block covers all 71 getFromResource calls
        // because sizing and frame creation sit after them in the same block. Any unchecked
        // exception, such as one from a missing resource id, is not caught here and leaves the
        // constructor.
        try {
            // Each raw resource is parsed into its own SVG document. The numeric suffix fixes the
            // playback order only because frames are later added in the same 01 to 71 sequence.
            // Adding or removing a frame therefore means editing this list, the sizing list and
            // the addFrame list together.
            SVG hws01 = SVG.getFromResource(context, R.raw.speech_with_smile_01);
            SVG hws02 = SVG.getFromResource(context, R.raw.speech_with_smile_02);
            SVG hws03 = SVG.getFromResource(context, R.raw.speech_with_smile_03);
            SVG hws04 = SVG.getFromResource(context, R.raw.speech_with_smile_04);
            SVG hws05 = SVG.getFromResource(context, R.raw.speech_with_smile_05);
            SVG hws06 = SVG.getFromResource(context, R.raw.speech_with_smile_06);
            SVG hws07 = SVG.getFromResource(context, R.raw.speech_with_smile_07);
            SVG hws08 = SVG.getFromResource(context, R.raw.speech_with_smile_08);
            SVG hws09 = SVG.getFromResource(context, R.raw.speech_with_smile_09);
            SVG hws10 = SVG.getFromResource(context, R.raw.speech_with_smile_10);
            SVG hws11 = SVG.getFromResource(context, R.raw.speech_with_smile_11);
            SVG hws12 = SVG.getFromResource(context, R.raw.speech_with_smile_12);
            SVG hws13 = SVG.getFromResource(context, R.raw.speech_with_smile_13);
            SVG hws14 = SVG.getFromResource(context, R.raw.speech_with_smile_14);
            SVG hws15 = SVG.getFromResource(context, R.raw.speech_with_smile_15);
            SVG hws16 = SVG.getFromResource(context, R.raw.speech_with_smile_16);
            SVG hws17 = SVG.getFromResource(context, R.raw.speech_with_smile_17);
            SVG hws18 = SVG.getFromResource(context, R.raw.speech_with_smile_18);
            SVG hws19 = SVG.getFromResource(context, R.raw.speech_with_smile_19);
            SVG hws20 = SVG.getFromResource(context, R.raw.speech_with_smile_20);
            SVG hws21 = SVG.getFromResource(context, R.raw.speech_with_smile_21);
            SVG hws22 = SVG.getFromResource(context, R.raw.speech_with_smile_22);
            SVG hws23 = SVG.getFromResource(context, R.raw.speech_with_smile_23);
            SVG hws24 = SVG.getFromResource(context, R.raw.speech_with_smile_24);
            SVG hws25 = SVG.getFromResource(context, R.raw.speech_with_smile_25);
            SVG hws26 = SVG.getFromResource(context, R.raw.speech_with_smile_26);
            SVG hws27 = SVG.getFromResource(context, R.raw.speech_with_smile_27);
            SVG hws28 = SVG.getFromResource(context, R.raw.speech_with_smile_28);
            SVG hws29 = SVG.getFromResource(context, R.raw.speech_with_smile_29);
            SVG hws30 = SVG.getFromResource(context, R.raw.speech_with_smile_30);
            SVG hws31 = SVG.getFromResource(context, R.raw.speech_with_smile_31);
            SVG hws32 = SVG.getFromResource(context, R.raw.speech_with_smile_32);
            SVG hws33 = SVG.getFromResource(context, R.raw.speech_with_smile_33);
            SVG hws34 = SVG.getFromResource(context, R.raw.speech_with_smile_34);
            SVG hws35 = SVG.getFromResource(context, R.raw.speech_with_smile_35);
            SVG hws36 = SVG.getFromResource(context, R.raw.speech_with_smile_36);
            SVG hws37 = SVG.getFromResource(context, R.raw.speech_with_smile_37);
            SVG hws38 = SVG.getFromResource(context, R.raw.speech_with_smile_38);
            SVG hws39 = SVG.getFromResource(context, R.raw.speech_with_smile_39);
            SVG hws40 = SVG.getFromResource(context, R.raw.speech_with_smile_40);
            SVG hws41 = SVG.getFromResource(context, R.raw.speech_with_smile_41);
            SVG hws42 = SVG.getFromResource(context, R.raw.speech_with_smile_42);
            SVG hws43 = SVG.getFromResource(context, R.raw.speech_with_smile_43);
            SVG hws44 = SVG.getFromResource(context, R.raw.speech_with_smile_44);
            SVG hws45 = SVG.getFromResource(context, R.raw.speech_with_smile_45);
            SVG hws46 = SVG.getFromResource(context, R.raw.speech_with_smile_46);
            SVG hws47 = SVG.getFromResource(context, R.raw.speech_with_smile_47);
            SVG hws48 = SVG.getFromResource(context, R.raw.speech_with_smile_48);
            SVG hws49 = SVG.getFromResource(context, R.raw.speech_with_smile_49);
            SVG hws50 = SVG.getFromResource(context, R.raw.speech_with_smile_50);
            SVG hws51 = SVG.getFromResource(context, R.raw.speech_with_smile_51);
            SVG hws52 = SVG.getFromResource(context, R.raw.speech_with_smile_52);
            SVG hws53 = SVG.getFromResource(context, R.raw.speech_with_smile_53);
            SVG hws54 = SVG.getFromResource(context, R.raw.speech_with_smile_54);
            SVG hws55 = SVG.getFromResource(context, R.raw.speech_with_smile_55);
            SVG hws56 = SVG.getFromResource(context, R.raw.speech_with_smile_56);
            SVG hws57 = SVG.getFromResource(context, R.raw.speech_with_smile_57);
            SVG hws58 = SVG.getFromResource(context, R.raw.speech_with_smile_58);
            SVG hws59 = SVG.getFromResource(context, R.raw.speech_with_smile_59);
            SVG hws60 = SVG.getFromResource(context, R.raw.speech_with_smile_60);
            SVG hws61 = SVG.getFromResource(context, R.raw.speech_with_smile_61);
            SVG hws62 = SVG.getFromResource(context, R.raw.speech_with_smile_62);
            SVG hws63 = SVG.getFromResource(context, R.raw.speech_with_smile_63);
            SVG hws64 = SVG.getFromResource(context, R.raw.speech_with_smile_64);
            SVG hws65 = SVG.getFromResource(context, R.raw.speech_with_smile_65);
            SVG hws66 = SVG.getFromResource(context, R.raw.speech_with_smile_66);
            SVG hws67 = SVG.getFromResource(context, R.raw.speech_with_smile_67);
            SVG hws68 = SVG.getFromResource(context, R.raw.speech_with_smile_68);
            SVG hws69 = SVG.getFromResource(context, R.raw.speech_with_smile_69);
            SVG hws70 = SVG.getFromResource(context, R.raw.speech_with_smile_70);
            // The last of the 71 parses. If any earlier parse threw, control has already jumped to
            // the catch, so sizing and frame creation are skipped for every document.
            SVG hws71 = SVG.getFromResource(context, R.raw.speech_with_smile_71);

            // Setting the root width and height replaces whatever size the file declares.
            // renderToPicture with no arguments sizes its Picture from these values, so this step
            // must come before rendering. How the drawing fits inside the square depends on each
            // file's viewBox and preserveAspectRatio, following standard SVG scaling.
            hws01.setDocumentWidth(widthSvg);
            // Height takes widthSvg as well, so every frame is square whatever the proportions of
            // the source file.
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
            hws25.setDocumentWidth(widthSvg);
            hws25.setDocumentHeight(widthSvg);
            hws26.setDocumentWidth(widthSvg);
            hws26.setDocumentHeight(widthSvg);
            hws27.setDocumentWidth(widthSvg);
            hws27.setDocumentHeight(widthSvg);
            hws28.setDocumentWidth(widthSvg);
            hws28.setDocumentHeight(widthSvg);
            hws29.setDocumentWidth(widthSvg);
            hws29.setDocumentHeight(widthSvg);
            hws30.setDocumentWidth(widthSvg);
            hws30.setDocumentHeight(widthSvg);
            hws31.setDocumentWidth(widthSvg);
            hws31.setDocumentHeight(widthSvg);
            hws32.setDocumentWidth(widthSvg);
            hws32.setDocumentHeight(widthSvg);
            hws33.setDocumentWidth(widthSvg);
            hws33.setDocumentHeight(widthSvg);
            hws34.setDocumentWidth(widthSvg);
            hws34.setDocumentHeight(widthSvg);
            hws35.setDocumentWidth(widthSvg);
            hws35.setDocumentHeight(widthSvg);
            hws36.setDocumentWidth(widthSvg);
            hws36.setDocumentHeight(widthSvg);
            hws37.setDocumentWidth(widthSvg);
            hws37.setDocumentHeight(widthSvg);
            hws38.setDocumentWidth(widthSvg);
            hws38.setDocumentHeight(widthSvg);
            hws39.setDocumentWidth(widthSvg);
            hws39.setDocumentHeight(widthSvg);
            hws40.setDocumentWidth(widthSvg);
            hws40.setDocumentHeight(widthSvg);
            hws41.setDocumentWidth(widthSvg);
            hws41.setDocumentHeight(widthSvg);
            hws42.setDocumentWidth(widthSvg);
            hws42.setDocumentHeight(widthSvg);
            hws43.setDocumentWidth(widthSvg);
            hws43.setDocumentHeight(widthSvg);
            hws44.setDocumentWidth(widthSvg);
            hws44.setDocumentHeight(widthSvg);
            hws45.setDocumentWidth(widthSvg);
            hws45.setDocumentHeight(widthSvg);
            hws46.setDocumentWidth(widthSvg);
            hws46.setDocumentHeight(widthSvg);
            hws47.setDocumentWidth(widthSvg);
            hws47.setDocumentHeight(widthSvg);
            hws48.setDocumentWidth(widthSvg);
            hws48.setDocumentHeight(widthSvg);
            hws49.setDocumentWidth(widthSvg);
            hws49.setDocumentHeight(widthSvg);
            hws50.setDocumentWidth(widthSvg);
            hws50.setDocumentHeight(widthSvg);
            hws51.setDocumentWidth(widthSvg);
            hws51.setDocumentHeight(widthSvg);
            hws52.setDocumentWidth(widthSvg);
            hws52.setDocumentHeight(widthSvg);
            hws53.setDocumentWidth(widthSvg);
            hws53.setDocumentHeight(widthSvg);
            hws54.setDocumentWidth(widthSvg);
            hws54.setDocumentHeight(widthSvg);
            hws55.setDocumentWidth(widthSvg);
            hws55.setDocumentHeight(widthSvg);
            hws56.setDocumentWidth(widthSvg);
            hws56.setDocumentHeight(widthSvg);
            hws57.setDocumentWidth(widthSvg);
            hws57.setDocumentHeight(widthSvg);
            hws58.setDocumentWidth(widthSvg);
            hws58.setDocumentHeight(widthSvg);
            hws59.setDocumentWidth(widthSvg);
            hws59.setDocumentHeight(widthSvg);
            hws60.setDocumentWidth(widthSvg);
            hws60.setDocumentHeight(widthSvg);
            hws61.setDocumentWidth(widthSvg);
            hws61.setDocumentHeight(widthSvg);
            hws62.setDocumentWidth(widthSvg);
            hws62.setDocumentHeight(widthSvg);
            hws63.setDocumentWidth(widthSvg);
            hws63.setDocumentHeight(widthSvg);
            hws64.setDocumentWidth(widthSvg);
            hws64.setDocumentHeight(widthSvg);
            hws65.setDocumentWidth(widthSvg);
            hws65.setDocumentHeight(widthSvg);
            hws66.setDocumentWidth(widthSvg);
            hws66.setDocumentHeight(widthSvg);
            hws67.setDocumentWidth(widthSvg);
            hws67.setDocumentHeight(widthSvg);
            hws68.setDocumentWidth(widthSvg);
            hws68.setDocumentHeight(widthSvg);
            hws69.setDocumentWidth(widthSvg);
            hws69.setDocumentHeight(widthSvg);
            hws70.setDocumentWidth(widthSvg);
            hws70.setDocumentHeight(widthSvg);
            // The last document to be sized. Every one of the 71 documents gets both dimensions,
            // so all frames report the same intrinsic size.
            hws71.setDocumentWidth(widthSvg);
            hws71.setDocumentHeight(widthSvg);


            // Each document is rendered once into a Picture, which is a recorded sequence of
            // drawing commands, and wrapped in a PictureDrawable. The 50 is the frame's display
            // time in milliseconds. The parsed SVG objects are locals and are not needed after
            // this point, while the 71 Pictures stay referenced by the frame list for the
            // drawable's lifetime.
            addFrame(new PictureDrawable(hws01.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws02.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws03.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws04.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws05.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws06.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws07.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws08.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws09.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws10.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws11.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws12.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws13.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws14.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws15.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws16.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws17.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws18.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws19.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws20.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws21.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws22.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws23.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws24.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws25.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws26.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws27.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws28.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws29.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws30.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws31.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws32.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws33.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws34.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws35.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws36.renderToPicture()), 50);
            // Frames play in the order they are added, so this call order defines the animation,
            // not the variable names. At 50 ms per frame, this 37th frame starts 36 x 50 = 1800 ms
            // into each cycle.
            addFrame(new PictureDrawable(hws37.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws38.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws39.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws40.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws41.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws42.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws43.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws44.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws45.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws46.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws47.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws48.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws49.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws50.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws51.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws52.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws53.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws54.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws55.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws56.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws57.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws58.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws59.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws60.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws61.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws62.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws63.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws64.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws65.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws66.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws67.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws68.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws69.renderToPicture()), 50);
            addFrame(new PictureDrawable(hws70.renderToPicture()), 50);
            // The final frame. Cycle length is 71 frames x 50 ms = 3550 ms, so changing either the
            // frame count or the per-frame duration changes the loop period.
            addFrame(new PictureDrawable(hws71.renderToPicture()), 50);
        } catch (SVGParseException e) {
            // After a parse failure the stack trace is printed and the constructor returns
            // normally, leaving a drawable with zero frames. The caller gets an object that draws
            // nothing rather than an exception.
            e.printStackTrace();
        }
    }
}
