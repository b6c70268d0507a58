/*
 * Factory methods for ResultMessage objects. Each sets a fixed type string and copies its two
 * arguments into the subject and the detail, in that order.
 */
package unnamed;

public class ResultMessages {
   public static final ResultMessage createUpdateSuccessMessage(String productLine, String switchVersion) {
      ResultMessage ret = new ResultMessage();
      ret.setType("update-success");
      ret.setSubject(productLine);
      ret.setDetail(switchVersion);
      return ret;
   }

   public static final ResultMessage createServerCorruptedMessage(String error, String details) {
      ResultMessage ret = new ResultMessage();
      ret.setType("server-corrupted");
      ret.setSubject(error);
      ret.setDetail(details);
      return ret;
   }
}
