/*
 * Rebuilds ObservableScrollView saved state from a parcel and creates typed arrays of it, as the
 * Parcelable creator contract requires.
 */
package biz.melrato.cncnews;

import android.os.Parcel;
import android.os.Parcelable;

final class ScrollSavedStateCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return new ObservableScrollView.SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ObservableScrollView.SavedState[size];
  }
}
