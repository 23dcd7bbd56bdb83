/*
 * Builds the table of XML element handlers that turns a targeting property configuration document
 * into the bean objects defined in this package. Leaf elements are read as String or Boolean
 * values. Each bean element names a class and lists the child elements whose values go into its
 * properties, matching the setters of the configuration classes. The tree runs from
 * targeting-property-configuration through the two registries to repository and bean
 * configurations. Under each repository configuration it continues through property-alias-registry
 * to individual aliases.
 */
package atg.targeting.configuration;

import atg.xml.beans.ElemHandler;
import atg.xml.beans.ElemHandlerTagProcessor;
import atg.xml.beans.ElemToAtom;
import atg.xml.beans.ElemToBean;
import atg.xml.beans.ElemToProperty;

import java.beans.IntrospectionException;

/**
 * This subclass of ElemHandlerTagProcessor defines the handling of
 * targeting property configuration xml tags.
 */
public class TargetingPropertyConfigurationTagProcessor extends ElemHandlerTagProcessor 
{
  //-------------------------------------
  // Class version string
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/configuration/TargetingPropertyConfigurationTagProcessor.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * Creates the TargetingPropertyConfigurationTagProcessor
   */
  public TargetingPropertyConfigurationTagProcessor () 
  {
    // The public constructor always uses the default handler table; subclasses can pass their own
    // array through the protected constructor.
    this(createElemHandlers());
  }

  protected TargetingPropertyConfigurationTagProcessor (ElemHandler[] pElemHandlers) 
  {
    super(pElemHandlers);
  }

  /**
   * Static so the table can be built in the argument of this(...), where no instance method may be
   * called yet.
   */
  protected static ElemHandler[] createElemHandlers ()
  {
    try {
      // Leaf element names are declared once as atoms and reused by every bean that lists them;
      // for example excluded-properties serves both repository and bean configurations. Registry
      // elements map their child element onto array-typed setters such as
      // setRepositoryPropertyConfigurations. The allow-hidden and allow-expert elements feed the
      // hidden and expert properties, and a property alias fills name, displayNameResource and
      // displayName.
      final ElemHandler elemHandlers[] = {

	// Atom handlers
        new ElemToAtom("included-properties", String.class),
        new ElemToAtom("excluded-properties", String.class),
        new ElemToAtom("property-name", String.class),
        new ElemToAtom("aliased-name-key", String.class),
        new ElemToAtom("aliased-name", String.class),
        new ElemToAtom("repository-path", String.class),
        new ElemToAtom("item-type", String.class),
        new ElemToAtom("resource-bundle", String.class),
	
	new ElemToAtom("allow-transient",Boolean.class),
	new ElemToAtom("allow-hidden",Boolean.class),
	new ElemToAtom("allow-expert",Boolean.class),
        new ElemToAtom("allow-non-uiqueryable", Boolean.class),
        new ElemToAtom("allow-component-arrays", Boolean.class),
        new ElemToAtom("allow-group", Boolean.class),
        new ElemToAtom("allow-derived", Boolean.class),

        new ElemToAtom("nucleus-path",  String.class), 
	

        new ElemToBean("targeting-property-configuration", TargetingPropertyConfiguration.class,
                       
 		       new ElemToProperty[] {
                         new ElemToProperty("repository-property-configuration-registry", "repositoryPropertyConfigurationRegistry"),
                         new ElemToProperty("bean-property-configuration-registry",       "beanPropertyConfigurationRegistry"),
                       }
        ),


        new ElemToBean("repository-property-configuration-registry", RepositoryPropertyConfigurationRegistry.class,
                       
		       new ElemToProperty[] {
                         new ElemToProperty("repository-property-configuration", "repositoryPropertyConfigurations"),
                         
                       }
        ),


        new ElemToBean("repository-property-configuration", RepositoryPropertyConfiguration.class,
                       
                       new ElemToProperty[] {
                         new ElemToProperty("repository-path", "repositoryPath"),
                         new ElemToProperty("item-type",       "itemType"),
                         new ElemToProperty("resource-bundle", "resourceBundleName"),
                         new ElemToProperty("included-properties", "includedPropertyString"),
                         new ElemToProperty("excluded-properties", "excludedPropertyString"),
                         
			 new ElemToProperty("property-alias-registry",   "propertyAliasRegistry"),
			 
                         new ElemToProperty("allow-transient", "allowTransient"),
                         new ElemToProperty("allow-hidden",    "hidden"),
			 new ElemToProperty("allow-expert",    "expert"),

                         new ElemToProperty("allow-non-uiqueryable", "allowNonUIQueryable"),

                         new ElemToProperty("allow-component-arrays", "allowComponentArrayType"),
                         new ElemToProperty("allow-group",            "allowGroup"),
                         new ElemToProperty("allow-derived",          "allowDerived")
                         
                       }
	
        ),
	
	
        new ElemToBean("bean-property-configuration-registry", BeanPropertyConfigurationRegistry.class,
                       
		       new ElemToProperty[] {
                         new ElemToProperty("bean-property-configuration",  "beanPropertyConfigurations"), 
                       }
        ),


        new ElemToBean("bean-property-configuration", BeanPropertyConfiguration.class,
                       
                       new ElemToProperty[] {
                         new ElemToProperty("nucleus-path",        "nucleusPath"),
                         new ElemToProperty("excluded-properties", "excludedPropertyString"),
                       }
	
        ),

        new ElemToBean("property-alias-registry", PropertyAliasRegistry.class,
                       new ElemToProperty[] {
                         new ElemToProperty("property-alias", "propertyAliases"),
                       }
        ), 

        new ElemToBean("property-alias", PropertyAlias.class,
                       new ElemToProperty[] {
                         new ElemToProperty("property-name", "name"),
                         new ElemToProperty("aliased-name-key", "displayNameResource"),
                         new ElemToProperty("aliased-name", "displayName"),
                       }
        ), 

      
      };
      
        
        
      // A new array and new handlers are built on every call, so processors do not share handler
      // instances.
      return elemHandlers;
    }
      
    catch (IntrospectionException exc) {
      // If building any handler throws IntrospectionException, the trace is printed and null is
      // returned instead of an array; the no-arg constructor hands that null straight to the
      // superclass.
      exc.printStackTrace();
      return null;
    }

  } 
  
}   // end TargetingPropertyConfigurationTagProcessor
