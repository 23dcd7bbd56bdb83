package atg.ui.bizui.wizard;

import atg.adapter.xml.XMLDataStore;
import atg.adapter.xml.XMLItemDescriptor;
import atg.adapter.xml.XMLRepositoryService;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.ui.common.DevApp;

/**
 * This is the wizard that lets users specify the properties needed to create an
 * XML repository.
 */
public class XmlRepositoryWizard
  extends RepositoryWizard
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/XmlRepositoryWizard.java#3 $$Change: 1174377 $";

  /**
   * The default URL string.
   */
  static final String DEFAULT_NEW_DOCUMENT_URL =
    DevApp.getResourceString("pccXmlRepositoryWizardNewDocURL");

  /**
   * Sets the wizard's instance properties to initial values.
   */
  public void initialize()
  {
    // These are resource keys and paths that the shared repository wizard uses to tailor its pages
    // and the generated components for XML.
    mValidateErrorText = "XmlRepositoryWizardDuplicateErrorText";
    mValidateErrorTitle = "XmlRepositoryWizardDuplicateErrorTitle";
    mFreeName = "pccXmlRepositoryWizardSimpleRepositoryName";
    mReposName = "pccXmlReposWizardRepositoryName";
    mDescriptorsLocation = "/atg/adapter/xml/descriptors/";
    mDataStoreClass = XMLDataStore.class;
    mRepositoryClass = XMLRepositoryService.class;
    mItemDescriptorClass = XMLItemDescriptor.class;
    mFilenameFilter = "/atg/adapter/xml/XMLFileFilter";
    mItemDescriptorTag = "XML";
    mItemDescriptorName = "XMLItemDescriptor";
    // The stem selects the resource strings for this wizard's pages.
    WIZARD_STEM = "XmlRepositoryWizard";
  }

  /**
   * Sets the initial properties in the XMLRepository.
   */
  public void setInitialProperties()
  {
    // The data store is wired to shared document cache, XML tools and declaration parser
    // components by reference, not by copies.
    mDataStore.setProperty(
      "documentCache",
      new ConfigurationRef("/atg/dynamo/service/xml/DocumentCache"));
    mDataStore.setProperty(
      "xmlToolsFactory",
      new ConfigurationRef("/atg/dynamo/service/xml/XMLToolsFactory"));
    mDataStore.setProperty(
      "xmlDeclarationParser",
      new ConfigurationRef("/atg/dynamo/service/xml/XMLDeclarationParser"));
    // The new document URL is stored as a constant string value from resources.
    mDataStore.setProperty(
      "newDocumentURL",
      new ConfigurationConstant(DEFAULT_NEW_DOCUMENT_URL));
  }

  /**
   * Adds the three pages to the wizard:
   * <ul>
   * <li>OutputPage1
   * <li>OutputPage2
   * <li>SaveNamePage
   * </ul>
   */
  public void addPages()
  {
    addPage(new OutputPage1("Page1"));
    addPage(new OutputPage2("Page2"));
    // The save-name page is also kept in snp.
    addPage(snp = new SaveNamePage("Page3"));
  }
}
