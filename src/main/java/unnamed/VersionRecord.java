/*
 * Maps the four attributes of one record element to fields and back: load reads them from a JDOM
 * element, and toElement builds a new element from them.
 */
package unnamed;

import org.jdom.Element;

/**
 * One "record" element of version.xml: the move from a previous version to the current one and
 * the dates it took effect.
 */
public class VersionRecord
{
    private String effectFrom;
    private String effectTo;
    private String previous;
    private String current;

    public VersionRecord()
    {
    }

    public VersionRecord(String effectFrom, String effectTo, String previous, String current)
    {
        this.effectFrom = effectFrom;
        this.effectTo = effectTo;
        this.previous = previous;
        this.current = current;
    }

    public final void load(Element record)
    {
        // getAttributeValue returns null for an absent attribute, so that field stays null.
        effectFrom = record.getAttributeValue("effect-from");
        effectTo = record.getAttributeValue("effect-to");
        previous = record.getAttributeValue("previous");
        current = record.getAttributeValue("current");
    }

    public final Element toElement()
    {
        Element record = new Element("record");
        // Null fields are written as empty strings, so an attribute missing on load comes back
        // present but empty.
        record.setAttribute("effect-from", effectFrom != null ? effectFrom : "");
        record.setAttribute("effect-to", effectTo != null ? effectTo : "");
        record.setAttribute("previous", previous != null ? previous : "");
        record.setAttribute("current", current != null ? current : "");
        return record;
    }
}
