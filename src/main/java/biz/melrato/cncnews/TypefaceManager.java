/*
 * Sets fonts on views according to the OS level. From API 19 up nothing is done. On API 16 to 18
 * the primary typeface is set on the view, or on every leaf view below it. Below API 16 a
 * character table is loaded and each leaf view gets a TextConvertTask, which converts its text and
 * sets the alternate typeface. One shared instance holds both typefaces and the table, which load
 * on first need and are reused later, and every step swallows its exceptions so none reaches the
 * caller.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public final class TypefaceManager {
  private static TypefaceManager instance;
  Typeface altTypeface;
  private Typeface typeface;
  private String[] sourceChars;
  private String[] targetChars;

  /**
   * Creates the instance on the first call; every later call returns that same object, so all
   * callers share its typefaces and table.
   */
  public static TypefaceManager getInstance() {
    if (instance == null) {
      instance = new TypefaceManager();
    }

    return instance;
  }

  /**
   * Each sourceChars[j] is replaced by targetChars[j] for j from 0 to 912, in that order, so a
   * later pair also sees the output of earlier ones. A table that is missing or too short throws,
   * and the text is returned as converted up to that point.
   */
  String convertText(final String text) {
    String content = text;
    try {
      // Remap the character table whenever a character in U+1780..U+19FF is present
      for (int i = 0; i < content.length(); i++) {
        // Content is reassigned inside the loop, so the full table pass runs again for each
        // in-range character found at the advancing index.
        if (content.charAt(i) >= 6016 && content.charAt(i) <= 6655) {
          for (int j = 0; j < 913; j++) {
            content = content.replace(this.sourceChars[j], this.targetChars[j]);
          }
        }
      }
    } catch (Exception e) {
    }
    return content;
  }

  private void loadTypefaces(final Context context) {
    try {
      // Both typefaces are reloaded if either one is missing, so a failure on the alternate font
      // is retried on a later call.
      if (this.typeface == null || this.altTypeface == null) {
        final AssetManager assetManager = context.getAssets();
        // The primary font's asset file name is assembled from these character codes;
        // buildAssetName does the same for the alternate font.
        final int[] chars = {110, 111, 107, 111, 114, 97, 46, 116, 116, 102};
        String asset = "";
        for (int i = 0; i < chars.length; i++) {
          asset = asset + (char) chars[i];
        }
        this.typeface = Typeface.createFromAsset(assetManager, asset);
        this.altTypeface =
            Typeface.createFromAsset(context.getAssets(), TypefaceManager.buildAssetName());
      }
    } catch (Exception e) {
    }
  }

  private static void applyTypeface(final View viewToApply, final Typeface typeface) {
    if (viewToApply instanceof TextView) {
      ((TextView) viewToApply).setTypeface(typeface);
    } else if (viewToApply instanceof EditText) {
      ((EditText) viewToApply).setTypeface(typeface);
    } else if (viewToApply instanceof Button) {
      ((Button) viewToApply).setTypeface(typeface);
    } else if (viewToApply instanceof CheckBox) {
      ((CheckBox) viewToApply).setTypeface(typeface);
    } else if (viewToApply instanceof RadioButton) {
      ((RadioButton) viewToApply).setTypeface(typeface);
    }
  }

  @SuppressLint("NewApi")
  private void applyConversion(final ViewGroup viewToApply) {
    final int childCount = viewToApply.getChildCount();
    for (int ix = 0; ix < childCount; ix++) {
      final View v = viewToApply.getChildAt(ix);
      if (v instanceof ViewGroup) {
        this.applyConversion((ViewGroup) v);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          new TextConvertTask(TypefaceManager.this, v)
              .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          new TextConvertTask(TypefaceManager.this, v).execute();
        }
      }
    }
  }

  private void applyTypefaceToGroup(final ViewGroup viewToApply, final Typeface typeface) {
    final int childCount = viewToApply.getChildCount();
    for (int ix = 0; ix < childCount; ix++) {
      final View v = viewToApply.getChildAt(ix);
      if (v instanceof ViewGroup) {
        this.applyTypefaceToGroup((ViewGroup) v, typeface);
      } else {
        TypefaceManager.applyTypeface(v, typeface);
      }
    }
  }

  private static String buildAssetName() {
    final int[] chars = {110, 111, 107, 111, 114, 107, 104, 109, 101, 114, 46, 116, 116, 102};
    String asset = "";
    for (int i = 0; i < chars.length; i++) {
      asset = asset + (char) chars[i];
    }
    return asset;
  }

  @SuppressLint("NewApi")
  public final void applyFont(final Context context, final View viewToApply) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Don't apply anything when KitKat or higher OS.
      } else if (Build.VERSION.SDK_INT < 16) {
        if (this.typeface == null || this.altTypeface == null) {
          this.loadTypefaces(context);
        }
        if (this.sourceChars == null
            || this.sourceChars.length == 0
            || this.targetChars == null
            || this.targetChars.length == 0) {
          try {
            if (this.sourceChars == null || this.targetChars == null) {
              // The table comes from an asset named by AppUtils.buildDataKey(49), decrypted by
              // CryptoHelper.
              final String headerText =
                  AppUtils.getInstance()
                      .readAsset(context, AppUtils.getInstance().buildDataKey(49));
              final CryptoHelper crypto = CryptoHelper.getInstance();
              String decryptedData = crypto.decrypt(headerText);

              // The decrypted text is a list of decimal character codes separated by ';'. They are
              // turned back into characters, giving a second text.
              final String splitArr2[] = decryptedData.split(";");
              decryptedData = "";
              for (int i = 0; i < splitArr2.length; i++) {
                int ascii = Integer.valueOf(splitArr2[i]);
                decryptedData += (char) ascii;
              }

              // That text holds two ';'-separated parts, each a comma-separated list: the first
              // gives the strings to find, the second their replacements, paired by index.
              final String splitArr[] = decryptedData.split(";");
              this.sourceChars = splitArr[0].split(",");
              this.targetChars = splitArr[1].split(",");
            }
          } catch (Exception ex) {
          }
        }

        // Below API 16 no font is set here. TextConvertTask later sets the alternate typeface,
        // only on views whose text holds an in-range character.
        if (viewToApply instanceof ViewGroup) {
          applyConversion((ViewGroup) viewToApply);
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new TextConvertTask(TypefaceManager.this, viewToApply)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          } else {
            new TextConvertTask(TypefaceManager.this, viewToApply).execute();
          }
        }
      } else {
        if (this.typeface == null || this.altTypeface == null) {
          this.loadTypefaces(context);
        }
        if (viewToApply instanceof ViewGroup) {
          // On API 16 to 18 the primary typeface is set directly on the calling thread, with no
          // text conversion.
          applyTypefaceToGroup((ViewGroup) viewToApply, typeface);
        } else {
          TypefaceManager.applyTypeface(viewToApply, typeface);
        }
      }
    } catch (Exception ex) {
    }
  }
}
