/*
 * Parses MDQL statements from resources and strings, projects them against the MD_SALES space of
 * the sales domain, and compares the resulting cells as text. The cells helper walks a cube with a
 * CubeIterator and flattens each visited cell into a sorted map from joined member names to joined
 * variable values, so a whole cube is checked with one string. Other tests round-trip statements
 * through the parser, stream translator and property editor, and check parameter and choose
 * metadata. They also expect errors for malformed, DTD-invalid and unknown-property statements and
 * for an unlisted table.
 */
package atg.md.mdql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.md.Cell;
import atg.md.Cube;
import atg.md.CubeIterator;
import atg.md.Cubes;
import atg.md.Domain;
import atg.md.MDException;
import atg.md.MemberIndex;
import atg.md.Space;
import atg.md.mdql.test.ParserTests;
import atg.nucleus.ServerTestLayer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M1: MDQL statements parsed (validated against the DTD) and projected against the sample
 * sales space of /atg/md/SalesDomain into cubes with the right cells.
 */
public class MdqlProjectionTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  Domain mDomain;
  Space mSpace;

  @Before
  public void start() throws Exception {
    mDomain = (Domain) mLayer.mNucleus.resolveName("/atg/md/SalesDomain");
    mSpace = mDomain.getSpace("MD_SALES", new Properties());
  }

  static MdqlStatement parse(String pResource) throws MDException {
    return MdqlStatement.parseMdqlStatement(MdqlProjectionTest.class.getResourceAsStream(pResource));
  }

  /** The cells holding data, as "member/member..." to the variable values. */
  static Map<String, String> cells(Cube pCube) throws MDException {
    // A TreeMap sorts its keys, so the string form follows key order rather than iteration order,
    // which the expected strings rely on.
    Map<String, String> out = new TreeMap<>();
    int dims = pCube.getCubeMetaData().getNumDimensions();
    int vars = pCube.getCubeMetaData().getCellMetaData().getNumVariables();
    for (CubeIterator it = new CubeIterator(pCube); it.hasNext(); ) {
      Cell cell = it.nextCell();
      MemberIndex[] index = it.nextMembersIndex();
      StringBuilder key = new StringBuilder(), value = new StringBuilder();
      // For example, the West and 2023 members give the key West/2023, and the variables are
      // joined with spaces as 11 57.5 3.
      for (int d = 0; d < dims; d++) key.append(d > 0 ? "/" : "").append(pCube.getDimension(d).getMember(index[d]));
      for (int v = 0; v < vars; v++) value.append(v > 0 ? " " : "").append(cell.getVariable(v));
      out.put(key.toString(), value.toString());
    }
    return out;
  }

  @Test
  public void testSalesByRegionAndYear() throws Exception {
    Cube cube = parse("/atg/md/sample/salesByRegionAndYear.xml").project(mSpace, null, null);
    assertEquals("salesByRegionAndYear", cube.getName());
    // Only four keys appear: West 2024 and North 2023 hold no data, so the iterator yields no
    // entry for them.
    assertEquals("{East/2023=4 17.5 2, East/2024=2 5.5 1, North/2024=8 30.25 2, West/2023=11 57.5 3}",
                 cells(cube).toString());
    // Position 2 of Region with position 1 of Time names West and 2024. That lookup must return
    // the shared empty cell instance itself, as assertSame checks.
    MemberIndex[] westIn2024 = { cube.getDimension("Region").createMemberIndex(0, 0, 2),
                                 cube.getDimension("Time").createMemberIndex(0, 0, 1) };
    assertSame(Cubes.EMPTY_CELL, cube.getCell(westIn2024));
    // Changing the Time position to 0 gives West/2023, whose units value is the Long 11.
    assertEquals(Long.valueOf(11), cube.getVariable(new MemberIndex[] {
      westIn2024[0], cube.getDimension(1).createMemberIndex(0, 0, 0) }, "units"));
  }

  @Test
  public void testParserTestsRoundTrip() throws Exception {
    ParserTests tests = new ParserTests();
    InputStream[] streams = tests.getXMLStreams();
    assertEquals(2, streams.length);
    for (InputStream in : streams) {
      String xml = new String(in.readAllBytes(), "UTF-8");
      String printed = MdqlStatement.parseMdqlStatement(xml).toString();
      // Parse-then-print is compared through canonicalize, but the translator and editor outputs
      // below must equal the printed text exactly.
      assertEquals(tests.canonicalize(xml), tests.canonicalize(printed));
      MdqlStreamTranslator translator = new MdqlStreamTranslator();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      translator.toStream(translator.fromStream(new ByteArrayInputStream(xml.getBytes("UTF-8")), null), out, null);
      assertEquals(printed, out.toString("UTF-8"));
      MdqlStatementPropertyEditor editor = new MdqlStatementPropertyEditor();
      editor.setAsText(xml);
      assertEquals(printed, editor.getAsText());
    }
    tests.closeStreams(streams);
  }

  @Test
  public void testParametersAndChooseSelections() throws Exception {
    MdqlStatement statement = parse("/atg/md/mdql/test/parserTest1.xml");
    assertEquals("minDays", statement.getParameterDescriptors()[0].getName());
    assertEquals(Integer.class, statement.getParameterDescriptors()[0].getPropertyType());
    assertEquals("[measure]", statement.getValidChooseKeys().toString());
    assertEquals("[average, count]", statement.getValidSelectionValues("measure").toString());
    Map<String, Object> params = new HashMap<>();
    params.put("minDays", Integer.valueOf(100));
    Map<String, String> selections = new HashMap<>();
    // The value is padded with spaces and must still select count, so surrounding spaces are
    // ignored when matching.
    selections.put("measure", " count ");
    // sold 100 days or more after 2023-01-01: rows 5 to 8
    assertEquals("{gadget=4 2, widget=7 2}", cells(statement.project(mSpace, params, selections)).toString());
    try {
      // Without the measure selection, the chosen variable has no expression, so projecting fails.
      statement.project(mSpace, params, null);
      fail("a variable without an expression was projected");
    } catch (MDException e) {
      assertTrue(e.toString(), e.getMessage().contains("Missing variable expression"));
    }
  }

  @Test
  public void testInvalidStatementsAndSpaces() throws Exception {
    String header = "<?xml version=\"1.0\"?><!DOCTYPE projection PUBLIC \"" + Constants.DTD_PUBLIC_ID + "\" \""
      + Constants.DTD_URL + "\">";
    // A logical AND with one operand, which the parser must reject with a message naming AND.
    String oneSidedAnd = header + "<projection><name>p</name><dimension-query><name>d</name><hierarchy-query><name>h</name>"
      + "<member-query><name>region</name><logical-expression><logical-operator>AND</logical-operator>"
      + "<property-expression><property-name>region</property-name></property-expression>"
      + "</logical-expression></member-query></hierarchy-query></dimension-query></projection>";
    try {
      MdqlStatement.parseMdqlStatement(oneSidedAnd);
      fail("an AND with one operand was accepted");
    } catch (MDException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("AND"));
    }
    try {
      MdqlStatement.parseMdqlStatement(header + "<projection><name>p</name><bogus/></projection>");
      fail("an element the DTD does not allow was accepted");
    } catch (MDException e) {
      // This failure comes from DTD validation, so the MDException carries the SAXException as its
      // source.
      assertTrue(e.getSource() instanceof org.xml.sax.SAXException);
    }
    // Removing the logical-expression wrapper leaves a single property expression. Renaming the
    // property to nowhere means parsing succeeds and only projection fails.
    String badProperty = oneSidedAnd.replace("<logical-expression><logical-operator>AND</logical-operator>", "")
      .replace("</logical-expression>", "").replace(">region</property-name>", ">nowhere</property-name>");
    try {
      MdqlStatement.parseMdqlStatement(badProperty).project(mSpace, null, null);
      fail("an unknown property was projected");
    } catch (MDException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("nowhere"));
    }
    try {
      // dps_user is not a table the domain opens as a space, so getSpace fails with a message
      // naming it.
      mDomain.getSpace("dps_user", new Properties());
      fail("a table not listed was opened");
    } catch (MDException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("dps_user"));
    }
  }
}
