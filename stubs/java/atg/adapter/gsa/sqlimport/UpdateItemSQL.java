// Stand-in for the platform's SQL repository import: updates an item's row with SQL and brings the
// repository's in-memory item up to date.
package atg.adapter.gsa.sqlimport;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.adapter.gsa.Table;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Updates the primary-table columns of a parsed item's properties with one SQL UPDATE (when the
 * repository keeps an SQL copy) and sets the same values on the in-memory item.
 */
public class UpdateItemSQL {
  final ParsedRepositoryItem mItem;
  final Object mRawId;

  /** Makes the update of a parsed item whose id columns hold pRawId (a value or an array of parts). */
  public UpdateItemSQL(ParsedRepositoryItem pItem, Object pRawId) {
    mItem = pItem;
    mRawId = pRawId;
  }

  /** Runs the update; returns the number of rows (or, without SQL copy, items) updated. */
  public int execute() throws RepositoryException, SQLException {
    if (!(mItem.getRepository() instanceof GSARepository)) throw new RepositoryException("Not a GSARepository: " + mItem.getRepository());
    GSARepository repo = (GSARepository) mItem.getRepository();
    GSAItemDescriptor d = (GSAItemDescriptor) repo.getItemDescriptor(mItem.getItemDescriptorName());
    MutableRepositoryItem item = repo.getItemForUpdate(mItem.getRepositoryId(), mItem.getItemDescriptorName());
    int rows = 0;
    Table t = d.getPrimaryTable();
    if (repo.getDataSource() != null && t != null) {
      List<String> sets = new ArrayList<>();
      List<Object> vals = new ArrayList<>();
      for (Map.Entry<String, String> e : mItem.getPropertyValues().entrySet()) {
        Object pd = d.getPropertyDescriptor(e.getKey());
        if (!(pd instanceof GSAPropertyDescriptor) || ((GSAPropertyDescriptor) pd).getTable() != t) continue;
        sets.add(((GSAPropertyDescriptor) pd).getColumnNames()[0] + " = ?");
        Object v = ((GSAPropertyDescriptor) pd).convertValue(e.getValue());
        vals.add(v instanceof java.util.Date && !(v instanceof java.sql.Timestamp) ? new java.sql.Timestamp(((java.util.Date) v).getTime()) : v);
      }
      if (!sets.isEmpty()) {
        StringBuilder q = new StringBuilder("UPDATE ").append(t.getName()).append(" SET ").append(String.join(", ", sets)).append(" WHERE ");
        Object[] id = mRawId instanceof Object[] ? (Object[]) mRawId : new Object[] { mRawId };
        String[] cols = t.getIdColumnNames();
        for (int i = 0; i < cols.length; i++) q.append(i == 0 ? "" : " AND ").append(cols[i]).append(" = ?");
        try (Connection c = repo.getDataSource().getConnection(); PreparedStatement ps = c.prepareStatement(q.toString())) {
          int k = 1;
          for (Object v : vals) ps.setObject(k++, v);
          for (Object v : id) ps.setObject(k++, v);
          rows = ps.executeUpdate();
        }
      }
    }
    if (item != null) {
      for (Map.Entry<String, String> e : mItem.getPropertyValues().entrySet()) item.setPropertyValue(e.getKey(), e.getValue());
      repo.updateItem(item);
      if (repo.getDataSource() == null) rows = 1;
    }
    return rows;
  }
}
