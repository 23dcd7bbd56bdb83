// Stand-in for the platform's request pipeline: the web application serving a request.
package atg.servlet.minimal;

import atg.servlet.MimeTyper;

/** What a request can ask of the web application serving it. */
public interface WebApplicationInterface {
  /** @return the web application's mime typer */
  MimeTyper getMimeTyper();
}
