// Stand-in for the platform's registry API: turns registry items into objects and back.
package atg.service.registry;

/** Marks a translator between a registry's stored form and objects; see StreamTranslator. */
public interface Translator {
}
