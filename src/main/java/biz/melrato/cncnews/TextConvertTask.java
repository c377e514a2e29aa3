/*
 * Background task that rewrites one text widget's text through TypefaceManager's character table
 * when the text holds a character in the range U+1780..U+19FF. The text is read in the
 * constructor, on the thread that creates the task. doInBackground scans and converts, and
 * onPostExecute writes the result back with the alternate typeface only when the result is 1.
 */
package biz.melrato.cncnews;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/** Text convert task */
final class TextConvertTask extends AsyncTask {
  final TypefaceManager outer;
  private String text;
  private View view;

  TextConvertTask(final TypefaceManager function, final View viewToApply) {
    this.outer = function;
    try {
      this.view = viewToApply;
      if (viewToApply instanceof TextView) {
        // Appending an empty string turns the CharSequence into a String. A view of none of these
        // types leaves the text null, so the background step returns 0.
        this.text = ((TextView) viewToApply).getText() + "";
      } else if (viewToApply instanceof EditText) {
        this.text = ((EditText) viewToApply).getText() + "";
      } else if (viewToApply instanceof Button) {
        this.text = ((Button) viewToApply).getText() + "";
      } else if (viewToApply instanceof CheckBox) {
        this.text = ((CheckBox) viewToApply).getText() + "";
      } else if (viewToApply instanceof RadioButton) {
        this.text = ((RadioButton) viewToApply).getText() + "";
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Returns 1 when the text is non-empty, has at least one in-range character and convertText did
   * not throw. Otherwise it returns 0, and the text stays as read.
   */
  private Integer convertInBackground() {
    try {
      boolean convertFlag = false;
      if (this.text != null && this.text.length() > 0) {
        for (final char nextChar : this.text.toCharArray()) {
          if (nextChar >= 6016 && nextChar <= 6655) {
            convertFlag = true;
            break;
          }
        }

        if (convertFlag) {
          this.text = this.outer.convertText(this.text);
          return 1;
        }
      }
    } catch (Exception ignored) {
    }
    return 0;
  }

  @Override
  protected final Object doInBackground(final Object... param) {
    return this.convertInBackground();
  }

  @Override
  protected final void onPostExecute(final Object result) {
    final Integer resInt = (Integer) result;
    try {
      // Runs on the UI thread, where the view may be changed. A result of 0 leaves the view's text
      // and typeface alone.
      if (resInt == 1) {
        if (this.view instanceof TextView) {
          ((TextView) this.view).setText(this.text + "");
          ((TextView) this.view).setTypeface(this.outer.altTypeface);
        } else if (this.view instanceof EditText) {
          ((EditText) this.view).setText(this.text + "");
          ((EditText) this.view).setTypeface(this.outer.altTypeface);
        } else if (this.view instanceof Button) {
          ((Button) this.view).setText(this.text + "");
          ((Button) this.view).setTypeface(this.outer.altTypeface);
        } else if (this.view instanceof CheckBox) {
          ((CheckBox) this.view).setText(this.text + "");
          ((CheckBox) this.view).setTypeface(this.outer.altTypeface);
        } else if (this.view instanceof RadioButton) {
          ((RadioButton) this.view).setText(this.text + "");
          ((RadioButton) this.view).setTypeface(this.outer.altTypeface);
        }
      }
    } catch (Exception ex) {
    }
  }
}
