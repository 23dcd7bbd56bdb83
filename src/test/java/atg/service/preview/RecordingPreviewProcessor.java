package atg.service.preview;

import atg.json.JSONObject;
import atg.servlet.DynamoHttpServletRequest;
import atg.userprofiling.preview.PreviewEvent;
import atg.userprofiling.preview.PreviewEventListener;
import atg.userprofiling.preview.PreviewSyncEvent;
import java.util.ArrayList;
import java.util.List;

/** Test component: records the preview commands, info requests and preview events it gets. */
public class RecordingPreviewProcessor implements PreviewCommandProcessor, PreviewInfoProvider, PreviewEventListener {
  public final List<String> mCalls = new ArrayList<>();

  public void processPreviewCommand(DynamoHttpServletRequest pRequest) {
    mCalls.add("command " + pRequest.getRequestURI());
  }

  public JSONObject getInfoJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("calls", mCalls.size());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return json;
  }

  public void preview(PreviewEvent pEvent) {
    mCalls.add("event " + pEvent.getType() + " " + pEvent.getPreviewContext().getPreviewItem().getRepositoryId());
  }

  public void preview(PreviewSyncEvent pEvent) {
    mCalls.add("sync " + pEvent);
  }
}
