// Stand-in for the platform's repository XML services: the default mapping file of each item type.
package atg.repository.xml;

import atg.nucleus.GenericService;
import atg.repository.Repository;

import java.util.LinkedHashMap;
import java.util.Map;

/** Default mapping files, configured as "repositoryName:itemType=mappingFile" entries. */
public class ItemDescriptorMappingManager extends GenericService {
  final Map<String, String> mMappings = new LinkedHashMap<>();

  /** Returns the configured entries. */
  public String[] getMappings() {
    String[] out = new String[mMappings.size()];
    int i = 0;
    for (Map.Entry<String, String> e : mMappings.entrySet()) out[i++] = e.getKey() + "=" + e.getValue();
    return out;
  }
  /** Sets the entries "repositoryName:itemType=mappingFile". */
  public void setMappings(String[] pMappings) {
    mMappings.clear();
    if (pMappings != null) for (String m : pMappings) {
      int eq = m.indexOf('=');
      if (eq > 0) mMappings.put(m.substring(0, eq).trim(), m.substring(eq + 1).trim());
    }
  }

  /** Returns the mapping file of an item type of a repository, or null. */
  public String getMappingFileName(Repository pRepository, String pItemDescriptorName) {
    return pRepository == null ? null : mMappings.get(pRepository.getRepositoryName() + ":" + pItemDescriptorName);
  }
}
