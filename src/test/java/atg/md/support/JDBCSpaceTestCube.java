/*
 * Builds a small in-memory cube from the support classes: dimension makes a one-hierarchy,
 * one-level dimension of String members, and cube joins a colour and a number dimension under one
 * Integer variable and fills two of its six cells.
 */
package atg.md.support;

import atg.md.CellMetaData;
import atg.md.Cube;
import atg.md.Dimension;
import atg.md.DimensionMetaData;
import atg.md.HierarchyMetaData;
import atg.md.Level;
import atg.md.LevelMetaData;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberIndex;
import atg.md.MemberMetaData;
import atg.md.VariableMetaData;

/** A 3 x 2 cube with data at (RED, ONE) and (BLUE, TWO) only, built from the support classes. */
class JDBCSpaceTestCube {
  /**
   * Each call makes a fresh metadata chain, member to level to hierarchy to dimension; members
   * keep the order given, so value i has member index i.
   */
  Dimension dimension(String pName, String... pValues) throws MDException {
    MemberMetaData mmd = new MemberMetaDataImpl(String.class, null);
    LevelMetaData lmd = new LevelMetaDataImpl("lvl", mmd);
    HierarchyMetaData hmd = new HierarchyMetaDataImpl("hier", new LevelMetaData[] { lmd });
    Member[] members = new Member[pValues.length];
    for (int i = 0; i < members.length; i++) members[i] = new MemberImpl(mmd, pValues[i]);
    return new DimensionImpl(new DimensionMetaDataImpl(pName, new HierarchyMetaData[] { hmd }),
      new HierarchyImpl[] { new HierarchyImpl(hmd, new Level[] { new LevelImpl(lmd, members) }) });
  }

  Cube cube() throws MDException {
    Dimension colour = dimension("colour", "RED", "BLUE", "GREEN"), number = dimension("number", "ONE", "TWO");
    CellMetaData cells = new CellMetaDataImpl(new VariableMetaData[] { new VariableMetaDataImpl("var", Integer.class) });
    CubeImpl cube = new CubeImpl("test", new CubeMetaDataImpl(new DimensionMetaData[] {
      colour.getDimensionMetaData(), number.getDimensionMetaData() }, cells), new Dimension[] { colour, number });
    // The last MemberIndexImpl argument is the member position: (0, 0) is RED/ONE and (1, 1) is
    // BLUE/TWO. All other cells stay empty.
    cube.addVariable(new MemberIndex[] { new MemberIndexImpl(0, 0, 0), new MemberIndexImpl(0, 0, 0) }, 0, Integer.valueOf(11));
    cube.addVariable(new MemberIndex[] { new MemberIndexImpl(0, 0, 1), new MemberIndexImpl(0, 0, 1) }, 0, Integer.valueOf(22));
    return cube;
  }
}
