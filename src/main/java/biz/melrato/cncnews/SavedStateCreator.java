/*
 * Rebuilds ObservableRecyclerView saved state from a parcel and creates typed arrays of it, as the
 * Parcelable creator contract requires.
 */
package biz.melrato.cncnews;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return new ObservableRecyclerView.SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ObservableRecyclerView.SavedState[size];
  }
}
