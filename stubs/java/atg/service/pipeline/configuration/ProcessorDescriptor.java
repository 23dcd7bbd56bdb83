// Stand-in for the platform's pipeline configuration: describes a processor tools can pick.
package atg.service.pipeline.configuration;

import java.io.Serializable;

/** A pickable processor: its name (component path or class), display name and category. */
public class ProcessorDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;
  private final String mName;
  private final String mDisplayName;
  private final String mProcessorCategory;
  private boolean mExpert;
  private boolean mHidden;

  public ProcessorDescriptor(String pName, String pDisplayName, String pProcessorCategory) {
    mName = pName;
    mDisplayName = pDisplayName;
    mProcessorCategory = pProcessorCategory;
  }

  /** Returns the processor's component path or class name. */
  public String getName() { return mName; }
  /** Returns the name shown. */
  public String getDisplayName() { return mDisplayName; }
  /** Returns the category it is listed under. */
  public String getProcessorCategory() { return mProcessorCategory; }
  /** True for processors only experts should pick. */
  public boolean isExpert() { return mExpert; }
  /** Marks the processor as expert-only. */
  public void setExpert(boolean pExpert) { mExpert = pExpert; }
  /** True for processors not to be listed. */
  public boolean isHidden() { return mHidden; }
  /** Marks the processor as not listed. */
  public void setHidden(boolean pHidden) { mHidden = pHidden; }

  public String toString() { return mDisplayName; }
}
