/*
 * Declares a readable and settable destination name, which the translator reads to write a
 * transition's link attribute.
 */
package atg.ui.pipelineditor.model;

public interface PipelineableNode
{
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineableNode.java#3 $$Change: 1174377 $";



    public void setDestination(String pDestination);

    public String getDestination();
}
