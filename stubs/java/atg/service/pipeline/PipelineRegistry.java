// Stand-in for the platform's pipeline registry: lists the pipeline managers and the processors
// tools (the desktop pipeline editor) can pick.
package atg.service.pipeline;

import atg.nucleus.GenericService;
import atg.service.pipeline.configuration.ProcessorDescriptor;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <code>pipelineManagers</code> lists manager paths; each entry of <code>processors</code> reads
 * <code>category:/component/path</code> (or <code>category:a.class.Name</code>); the last path
 * segment is its display name.
 */
public class PipelineRegistry extends GenericService {
  private String[] mPipelineManagers = new String[0];
  private String[] mProcessors = new String[0];

  /** Sets the pipeline manager paths. */
  public void setPipelineManagers(String[] pPaths) { mPipelineManagers = pPaths == null ? new String[0] : pPaths; }
  /** Returns the pipeline manager paths. */
  public String[] getPipelineManagers() { return mPipelineManagers; }

  /** Sets the processor entries, each <code>category:name</code>. */
  public void setProcessors(String[] pEntries) { mProcessors = pEntries == null ? new String[0] : pEntries; }
  /** Returns the processor entries. */
  public String[] getProcessors() { return mProcessors; }

  /**
   * Returns the descriptors of the processors. A component path is resolved (so the processor
   * is live for tools that read its state); one that names no component is left out.
   */
  public ProcessorDescriptor[] getPipelineProcessors() {
    java.util.List<ProcessorDescriptor> out = new java.util.ArrayList<>();
    for (String e : mProcessors) {
      int colon = e.indexOf(':');
      String category = colon < 0 ? null : e.substring(0, colon).trim();
      String name = (colon < 0 ? e : e.substring(colon + 1)).trim();
      if (name.startsWith("/") && getNucleus() != null && resolveName(name) == null) {
        if (isLoggingWarning()) logWarning("no processor component " + name);
        continue;
      }
      String display = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('.')) + 1);
      out.add(new ProcessorDescriptor(name, display, category));
    }
    return out.toArray(new ProcessorDescriptor[0]);
  }

  /** Returns the categories the processors are listed under. */
  public String[] getPipelineProcessorCategories() {
    Set<String> cats = new LinkedHashSet<>();
    for (ProcessorDescriptor d : getPipelineProcessors()) if (d.getProcessorCategory() != null) cats.add(d.getProcessorCategory());
    return cats.toArray(new String[0]);
  }
}
