/*
 * Drives the sales domain three ways with one sample projection. It posts the MDQL text to the
 * domain's admin page and checks the rendered HTML table, plus the error for an unknown space. It
 * fetches the cube page with and without a product filter. Finally it lays the projected cube out
 * with a table model.
 */
package atg.md.mdql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.md.Cube;
import atg.md.Domain;
import atg.md.util.CubeTableModel;
import atg.nucleus.ServerTestLayer;
import java.net.URLEncoder;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M2: the MDQL admin page of the sales domain projects a statement into an HTML table; the
 * Project and CubeForEach droplets render a cube on a page; CubeTableModel lays a cube out as rows.
 */
public class MdqlAdminPageTest {
  /**
   * A method rule, so a new server layer starts for each test.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  Domain mDomain;

  @Before
  public void start() throws Exception {
    mDomain = (Domain) mLayer.mNucleus.resolveName("/atg/md/SalesDomain");
  }

  @Test
  public void testAdminPageAndDroplets() throws Exception {
    String xml = new String(getClass().getResourceAsStream("/atg/md/sample/salesByRegionAndYear.xml").readAllBytes(), "UTF-8");
    // Cuts everything before the projection element, so the posted MDQL omits the XML declaration
    // and doctype.
    String projection = xml.substring(xml.indexOf("<projection>"));
    String page = mLayer.http("/dyn/admin/nucleus/atg/md/SalesDomain",
      "action=project&url=md_sales&MDQL=" + URLEncoder.encode(projection, "UTF-8"));
    // Whitespace is stripped so the expected markup matches as one run, whatever the page's line
    // breaks are.
    String table = page.substring(page.indexOf("<TABLE"), page.indexOf("</TABLE>")).replaceAll("\\s+", "");
    assertTrue(page, table.contains("<TH>Region</TH><TH>Time</TH><TH>units</TH><TH>revenue</TH><TH>orders</TH>"));
    assertTrue(table, table.contains("<TR><TH>West</TH><TH>2023</TH><TD>11</TD><TD>57.5</TD><TD>3</TD></TR>"));
    // Splitting on TR yields one piece more than there are rows, hence the minus one, so four rows
    // are expected.
    assertEquals(4, table.split("<TR>").length - 1);
    String error = mLayer.http("/dyn/admin/nucleus/atg/md/SalesDomain", "action=project&url=nothing&MDQL=x");
    assertTrue(error, error.contains("No space named"));

    String units = mLayer.http("/md/cube.jsp", null).replaceAll("\\s+", "");
    assertTrue(units, units.contains("<trclass=\"cell\"><td>East</td><td>6</td></tr><trclass=\"cell\"><td>North</td><td>8</td></tr>"
      + "<trclass=\"cell\"><td>West</td><td>11</td></tr>"));
    String gadgets = mLayer.http("/md/cube.jsp?product=gadget", null).replaceAll("\\s+", "");
    assertTrue(gadgets, gadgets.contains("<td>East</td><td>1</td>") && gadgets.contains("<td>West</td><td>4</td>"));
    assertTrue(mLayer.http("/md/cube.jsp?product=gizmo", null).contains("No sales."));

    Cube cube = MdqlStatement.parseMdqlStatement(xml).project(mDomain.getSpace("md_sales", new Properties()), null, null);
    CubeTableModel model = new CubeTableModel(cube);
    // The model keeps a row for each region and year pair, six in all, and prints absent values as
    // null, as the North 2023 and West 2024 rows show.
    assertEquals(6, model.getRowCount());
    assertEquals("Region, Time, units, revenue, orders\nEast, 2023, 4, 17.5, 2\nNorth, 2023, null, null, null\n"
      + "West, 2023, 11, 57.5, 3\nEast, 2024, 2, 5.5, 1\nNorth, 2024, 8, 30.25, 2\nWest, 2024, null, null, null", model.toString());
  }
}
