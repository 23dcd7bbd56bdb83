// Stand-in for the platform's XML support: computes the layer to write over a base XML file.
package atg.xml;

/**
 * Works out what to write into an upper config layer so that, combined over the baseline file,
 * it gives the current content. Layers here replace each other as whole files (see XMLFile), so
 * the layer is the whole current content.
 */
public class CombinerReverser {
  /** @return the bytes of the upper layer: the current content */
  public static byte[] diffTags(byte[] pBaseline, byte[] pCurrent) {
    return pCurrent == null ? new byte[0] : pCurrent;
  }
}
