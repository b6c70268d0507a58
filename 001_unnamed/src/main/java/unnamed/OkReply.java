package unnamed;

public class OkReply extends ReplyParser
{
}
