/*
 * Reply subtype that adds no members to Reply.
 */
package unnamed;

public class OkReply extends Reply
{
}
