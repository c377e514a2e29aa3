package biz.melrato.cncnews;

/**
 * Placeholder for the decoder of the font conversion table that TypefaceManager reads below SDK 16.
 * The project does not decode that table: decrypt always fails, and TypefaceManager's catch leaves
 * the text unconverted.
 */
final class CryptoHelper {

  private static final CryptoHelper INSTANCE = new CryptoHelper();

  private CryptoHelper() {
  }

  static CryptoHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Always throws UnsupportedOperationException; every caller must catch it.
   */
  String decrypt(String data) {
    throw new UnsupportedOperationException("the font conversion table is not decoded");
  }
}
