package atg.service.preview;

import atg.json.JSONObject;
import atg.servlet.DynamoHttpServletRequest;
import java.util.ArrayList;
import java.util.List;

/** Test component: records the preview commands it runs; its preview information is their number. */
public class RecordingPreviewProcessor implements PreviewCommandProcessor, PreviewInfoProvider {
  /**
   * Public so that tests read the recorded calls directly.
   */
  public final List<String> mCalls = new ArrayList<>();

  public void processPreviewCommand(DynamoHttpServletRequest pRequest) {
    mCalls.add("command " + pRequest.getRequestURI());
  }

  public JSONObject getInfoJson() {
    JSONObject json = new JSONObject();
    // Wrapped as unchecked because getInfoJson declares no exceptions.
    try {
      json.put("calls", mCalls.size());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return json;
  }
}
