// Stand-in for the platform's virtual file system: a log of changes to files.
package atg.vfs.journal;

import atg.vfs.VirtualPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A list of file changes (operation + path), read in order. */
public class Journal {
  /** Operation: file created */
  public static final int CREATE = 1;
  /** Operation: file written */
  public static final int WRITE = 2;
  /** Operation: file attributes changed */
  public static final int TOUCH = 3;
  /** Operation: file deleted */
  public static final int DELETE = 4;
  /** Operation: file renamed */
  public static final int RENAME = 5;

  final List<Entry> mEntries = new ArrayList<>();

  /** Appends an entry. */
  public synchronized void addEntry(int pOperation, VirtualPath pPath) { mEntries.add(new Entry(pOperation, pPath)); }

  /** @return an iterator over a snapshot of the entries */
  public synchronized EntryIterator getEntryIterator() { return new EntryIterator(new ArrayList<>(mEntries).iterator()); }

  /** One change. */
  public static class Entry {
    final int mOperation;
    final VirtualPath mPath;

    /** Creates an entry. */
    public Entry(int pOperation, VirtualPath pPath) { mOperation = pOperation; mPath = pPath; }
    /** @return CREATE, WRITE, TOUCH, DELETE or RENAME */
    public int getOperation() { return mOperation; }
    /** @return the path changed */
    public VirtualPath getVirtualPath() { return mPath; }
  }

  /** Iterates over entries. */
  public static class EntryIterator {
    final Iterator<Entry> mIt;

    EntryIterator(Iterator<Entry> pIt) { mIt = pIt; }
    /** @return true if there is a next entry */
    public boolean hasNext() { return mIt.hasNext(); }
    /** @return the next entry */
    public Entry nextEntry() { return mIt.next(); }
  }
}
