/*
 * Builds expressions through one ExpressionBuilderImpl with the short helpers c, p and f, then
 * evaluates them with ExpressionImpl.evaluate, which takes a row map for property lookups and a
 * list of row maps as the group for aggregates. Scalar tests pass an empty row and no group, while
 * aggregate tests pass no row and a group. Builder calls reject badly formed expressions when they
 * are made; bad values fail only on evaluation. The last test walks the 3 x 2 cube built by
 * JDBCSpaceTestCube.
 */
package atg.md.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.md.Cell;
import atg.md.Cube;
import atg.md.CubeIterator;
import atg.md.Cubes;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.md.MemberIndex;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

/**
 * The rules the MD space computes cells with: value comparison and arithmetic across types,
 * functions, aggregates over groups with nulls, operator checks, and the walk over a cube's cells.
 */
public class ExpressionImplTest {
  ExpressionBuilder mB = new ExpressionBuilderImpl();

  Expression c(Object pValue) throws MDException { return mB.createConstantExpression(pValue); }
  Expression p(String pName) throws MDException { return mB.createPropertyExpression(pName); }
  /**
   * The row is an empty map and the group null, so only expressions without property references
   * evaluate here; a property would fail as in the unknown-property check below.
   */
  Object eval(Expression pE) throws MDException { return ExpressionImpl.evaluate(pE, new TreeMap(), null); }
  Expression f(int pFunctor, Expression... pArgs) throws MDException { return mB.createFunctionExpression(pArgs, pFunctor); }

  /**
   * Keys match without regard to case, so p("Q") finds the key "q" in the group rows. Arguments
   * alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the last key.
   */
  static Map row(Object... pPairs) {
    Map m = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    for (int i = 0; i < pPairs.length; i += 2) m.put(pPairs[i], pPairs[i + 1]);
    return m;
  }

  @Test
  public void testComparisonsAndArithmetic() throws Exception {
    // 10 against "9" must compare as numbers: as text "10" sorts before "9" and the result would
    // be false.
    assertEquals(Boolean.TRUE, eval(mB.createRelationalExpression(c(Integer.valueOf(10)), c("9"), ExpressionBuilder.RELATION_GREATER_THAN)));
    // 2.50 and 2.5 count as equal by numeric value, though the BigDecimal scale and the Double
    // type differ.
    assertEquals(Boolean.TRUE, eval(mB.createRelationalExpression(c(new java.math.BigDecimal("2.50")), c(Double.valueOf(2.5)), ExpressionBuilder.RELATION_EQUAL)));
    // A null operand makes less-than false but not-equal true, so null is unequal to a value yet
    // not ordered before it.
    assertEquals(Boolean.FALSE, eval(mB.createRelationalExpression(c(null), c("x"), ExpressionBuilder.RELATION_LESS_THAN)));
    assertEquals(Boolean.TRUE, eval(mB.createRelationalExpression(c(null), c("x"), ExpressionBuilder.RELATION_NOT_EQUAL)));
    // Integer plus Long widens to Long; below, Integer times Double gives Double 7.5 (3 x 2.5).
    assertEquals(Long.valueOf(7), eval(f(ExpressionBuilder.FUNCTOR_ADD, c(Integer.valueOf(3)), c(Long.valueOf(4)))));
    assertEquals(Double.valueOf(7.5), eval(f(ExpressionBuilder.FUNCTOR_MUL, c(Integer.valueOf(3)), c(Double.valueOf(2.5)))));
    // Dividing two Integers is not integer division: 1 / 2 yields Double 0.5, not 0.
    assertEquals(Double.valueOf(0.5), eval(f(ExpressionBuilder.FUNCTOR_DIV, c(Integer.valueOf(1)), c(Integer.valueOf(2)))));
    // A null operand makes arithmetic return null rather than throw.
    assertNull(eval(f(ExpressionBuilder.FUNCTOR_SUB, c(null), c(Integer.valueOf(1)))));
    try {
      // Modulo by zero fails at evaluation with an MDException whose message mentions zero.
      eval(f(ExpressionBuilder.FUNCTOR_NUM_MOD, c(Integer.valueOf(1)), c(Integer.valueOf(0))));
      fail("division by zero");
    } catch (MDException e) {
      assertTrue(e.getMessage().contains("zero"));
    }
  }

  @Test
  public void testStringAndDateFunctions() throws Exception {
    // Start 2 is one-based and 3 is a length: from "abcdef" it takes b, c, d.
    assertEquals("bcd", eval(f(ExpressionBuilder.FUNCTOR_STR_SUBSTR, c("abcdef"), c(Integer.valueOf(2)), c(Integer.valueOf(3)))));
    // A null argument is skipped rather than turned into text, so the result is "ab".
    assertEquals("ab", eval(f(ExpressionBuilder.FUNCTOR_STR_CONCAT, c("a"), c(null), c("b"))));
    // Date functions accept text as well as dates: April gives quarter 2.
    assertEquals(Integer.valueOf(2), eval(f(ExpressionBuilder.FUNCTOR_DATE_QTR, c("2023-04-18 16:45:00"))));
    // Months count from 1, so April gives 4, unlike the zero-based months of java.util.Calendar.
    assertEquals(Integer.valueOf(4), eval(f(ExpressionBuilder.FUNCTOR_DATE_MONTH, c(java.sql.Date.valueOf("2023-04-02")))));
    // Months are counted by calendar: (2024 - 2023) x 12 + (3 - 1) = 14, although day 3 comes
    // before day 15.
    assertEquals(Long.valueOf(14), eval(f(ExpressionBuilder.FUNCTOR_TS_DIFF, ExpressionBuilder.TSI_MONTH,
                                           c("2023-01-15"), c("2024-03-03"))));
    // Adding one day to 28 February 2023 crosses into March, 2023 being no leap year, and the
    // result is a Timestamp at midnight even though the input was date text.
    assertEquals(java.sql.Timestamp.valueOf("2023-03-01 00:00:00"), eval(f(ExpressionBuilder.FUNCTOR_TS_ADD,
      ExpressionBuilder.TSI_DAY, c(Integer.valueOf(1)), c("2023-02-28"))));
    try {
      // Text that parses as no date fails with an MDException that quotes the text.
      eval(f(ExpressionBuilder.FUNCTOR_DATE_YEAR, c("soon")));
      fail("a text that is no date");
    } catch (MDException e) {
      assertTrue(e.getMessage().contains("soon"));
    }
  }

  @Test
  public void testAggregatesOverGroups() throws Exception {
    // Three rows of one group, the middle one with null for q, so the aggregates show how nulls
    // are skipped.
    List group = Arrays.asList(row("q", Integer.valueOf(3)), row("q", null), row("q", Integer.valueOf(5)));
    Expression q = p("Q");
    // COUNT skips the null row: 2, not 3.
    assertEquals(Integer.valueOf(2), ExpressionImpl.evaluate(mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_COUNT), null, group));
    // SUM is 3 + 5 = 8, returned as a Long although the values are Integers.
    assertEquals(Long.valueOf(8), ExpressionImpl.evaluate(mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_SUM), null, group));
    // AVG is 8 / 2 = 4.0 as a Double; with the null counted it would be 8 / 3.
    assertEquals(Double.valueOf(4), ExpressionImpl.evaluate(mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_AVG), null, group));
    assertEquals(Integer.valueOf(3), ExpressionImpl.evaluate(mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_MIN), null, group));
    // SUM over an empty group is null, not 0.
    assertNull(ExpressionImpl.evaluate(mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_SUM), null, new ArrayList()));
    // Aggregates nest inside arithmetic: SUM / COUNT = 8 / 2 gives Double 4.0, matching AVG.
    Expression ratio = f(ExpressionBuilder.FUNCTOR_DIV, mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_SUM),
                         mB.createAggregateExpression(q, ExpressionBuilder.AGGREGATE_COUNT));
    assertEquals(Double.valueOf(4), ExpressionImpl.evaluate(ratio, null, group));
    // An aggregate below the top node still counts for hasAggregate; a division is not a
    // predicate.
    assertTrue(((ExpressionImpl) ratio).hasAggregate());
    assertFalse(((ExpressionImpl) ratio).isPredicate());
  }

  @Test
  public void testOperatorChecks() throws Exception {
    try {
      // Relation codes are refused as logical operators, and the check happens when building, not
      // evaluating.
      mB.createLogicalExpression(c(Boolean.TRUE), c(Boolean.TRUE), ExpressionBuilder.RELATION_EQUAL);
      fail("relation code as logical operator");
    } catch (MDException e) { /* expected */ }
    try {
      // Argument count is checked at build time: ADD needs two arguments.
      mB.createFunctionExpression(new Expression[] { c("a") }, ExpressionBuilder.FUNCTOR_ADD);
      fail("add with one argument");
    } catch (MDException e) { /* expected */ }
    try {
      // A null operand is rejected when the relation is built.
      mB.createRelationalExpression(c("a"), null, ExpressionBuilder.RELATION_EQUAL);
      fail("missing operand");
    } catch (MDException e) { /* expected */ }
    try {
      // The row lacks the property, so evaluation throws an error that names it instead of
      // returning null.
      ExpressionImpl.evaluate(p("missing"), row("there", "x"), null);
      fail("unknown property");
    } catch (MDException e) {
      assertTrue(e.getMessage().contains("missing"));
    }
  }

  @Test
  public void testCubeIteratorSkipsEmptyCells() throws Exception {
    // Three colours by two numbers, with values only at (RED, ONE) and (BLUE, TWO).
    JDBCSpaceTestCube t = new JDBCSpaceTestCube();
    Cube cube = t.cube();
    CubeIterator it = new CubeIterator(cube);
    List<String> seen = new ArrayList<>();
    // The iterator visits only the two filled cells of the six, in member order; the four empty
    // ones never appear in seen.
    while (it.hasNext()) {
      MemberIndex[] index = it.nextMembersIndex();
      Cell cell = it.nextCell();
      // index[k] picks the member of dimension k; variable 0 is the cube's single Integer value.
      seen.add(cube.getDimension(0).getMember(index[0]) + "/" + cube.getDimension(1).getMember(index[1]) + "=" + cell.getVariable(0));
    }
    assertEquals("[RED/ONE=11, BLUE/TWO=22]", seen.toString());
    // (RED, TWO) is empty: getCell returns the shared Cubes.EMPTY_CELL instance, and getVariable
    // there gives null.
    assertSame(Cubes.EMPTY_CELL, cube.getCell(new MemberIndex[] { new MemberIndexImpl(0, 0, 0), new MemberIndexImpl(0, 0, 1) }));
    assertNull(cube.getVariable(new MemberIndex[] { new MemberIndexImpl(0, 0, 0), new MemberIndexImpl(0, 0, 1) }, 0));
    CubeIterator cellFirst = new CubeIterator(cube);
    // nextCell alone advances the iterator, so two calls move past both filled cells.
    cellFirst.nextCell();
    cellFirst.nextCell();
    // Afterwards nextMembersIndex gives the indexes of the cell last returned, member 1 of number
    // (TWO), and nothing remains.
    assertEquals(1, cellFirst.nextMembersIndex()[1].getMemberIndex());
    assertFalse(cellFirst.hasNext());
  }
}
