package atg.md;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the cells of a Cube that hold data: every combination of one member per dimension (all
 * hierarchies and levels of each dimension, first dimension varying slowest), skipping the
 * coordinates whose cell is Cubes.EMPTY_CELL. Each step is read as the pair nextMembersIndex,
 * nextCell (either may come first; a value read a second time moves on to the next cell).
 */
public class CubeIterator
{
  Cube mCube;
  /** every member index of each dimension */
  MemberIndex[][] mAxes;
  /** odometer position of the next coordinates to look at; null when done */
  int[] mPosition;
  /** the coordinates and cell found by the last look-ahead, or null */
  MemberIndex[] mNextIndex;
  Cell mNextCell;
  /**
   * These flags record which halves of the waiting pair have been read. The pair is dropped once
   * both are read, or when one half is read a second time.
   */
  boolean mIndexTaken;
  boolean mCellTaken;

  /**
   * Creates an iterator over a cube.
   * @exception IllegalStateException if the cube's dimensions cannot be read
   */
  public CubeIterator(Cube pCube)
  {
    // mCube stays in use after construction, since cells are read lazily in lookAhead.
    mCube = pCube;
    try {
      int numDims = pCube.getCubeMetaData().getNumDimensions();
      mAxes = new MemberIndex[numDims][];
      // A cube with no dimensions, or with any dimension having no members, has no coordinates, so
      // the iterator starts out finished.
      boolean empty = numDims == 0;
      for (int d = 0; d < numDims; d++) {
        Dimension dim = pCube.getDimension(d);
        List indexes = new ArrayList();
        for (int h = 0; h < dim.getNumHierarchies(); h++) {
          Hierarchy hier = dim.getHierarchy(h);
          for (int l = 0; l < hier.getNumLevels(); l++) {
            int numMbrs = hier.getLevel(l).getNumMembers();
            for (int m = 0; m < numMbrs; m++)
              indexes.add(dim.createMemberIndex(h, l, m));
          }
        }
        mAxes[d] = (MemberIndex[]) indexes.toArray(new MemberIndex[indexes.size()]);
        if (mAxes[d].length == 0) empty = true;
      }
      // A null mPosition is the only "finished" marker that lookAhead and advance test.
      mPosition = empty ? null : new int[numDims];
    }
    catch (MDException mde) {
      // Only the message text of the MDException is kept, so the iterator's methods can declare no
      // checked exception.
      throw new IllegalStateException(mde.toString());
    }
  }

  /**
   * Returns true if a cell holding data is left.
   */
  public boolean hasNext()
  {
    lookAhead();
    return mNextIndex != null;
  }

  /**
   * Returns the coordinates (one member index per dimension) of the next cell.
   * @exception java.util.NoSuchElementException if no cell is left
   */
  public MemberIndex[] nextMembersIndex()
  {
    // Reading the index again without reading the cell first drops the waiting pair, so each call
    // moves on.
    if (mIndexTaken) consume();
    lookAhead();
    if (mNextIndex == null) throw new java.util.NoSuchElementException();
    MemberIndex[] index = mNextIndex;
    mIndexTaken = true;
    // Once the cell has also been read, the pair is cleared so the next call looks further ahead.
    if (mCellTaken) consume();
    return index;
  }

  /**
   * Returns the next cell, the one at the coordinates nextMembersIndex gives.
   * @exception java.util.NoSuchElementException if no cell is left
   */
  public Cell nextCell()
  {
    if (mCellTaken) consume();
    lookAhead();
    if (mNextIndex == null) throw new java.util.NoSuchElementException();
    Cell cell = mNextCell;
    mCellTaken = true;
    if (mIndexTaken) consume();
    return cell;
  }

  void consume()
  {
    mNextIndex = null;
    mNextCell = null;
    mIndexTaken = false;
    mCellTaken = false;
  }

  /** Finds the next coordinates holding data, unless one is already waiting. */
  void lookAhead()
  {
    try {
      while (mNextIndex == null && mPosition != null) {
        MemberIndex[] index = new MemberIndex[mAxes.length];
        for (int d = 0; d < mAxes.length; d++) index[d] = mAxes[d][mPosition[d]];
        // The odometer is advanced before getCell, so an empty cell or a failing read never makes
        // the same coordinates come up again.
        advance();
        Cell cell = mCube.getCell(index);
        // A null cell is skipped just like EMPTY_CELL.
        if (cell != null && cell != Cubes.EMPTY_CELL) {
          mNextIndex = index;
          mNextCell = cell;
        }
      }
    }
    catch (MDException mde) {
      throw new IllegalStateException(mde.toString());
    }
  }

  /** Moves the odometer on; the last dimension varies fastest. */
  void advance()
  {
    for (int d = mPosition.length - 1; d >= 0; d--) {
      // With axes of 2 and 3 members, position [0,2] becomes [1,0]. From [1,2] every digit rolls
      // over and the iterator finishes.
      if (++mPosition[d] < mAxes[d].length) return;
      mPosition[d] = 0;
    }
    mPosition = null;
  }
}
