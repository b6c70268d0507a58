/*
 * Gives JavaMail the same user name and password whenever a mail session asks for authentication.
 */
package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class PasswordAuthenticator extends Authenticator
{

    private String strUserName;
    private String strPassword;
    
    public PasswordAuthenticator(String strUserName, String strPassword)
    {
        this.strUserName = strUserName;
        this.strPassword = strPassword;
        
    }// end PasswordAuthenticator Constructor
    
    public final PasswordAuthentication getPasswordAuthentication()
    {
        // Each call builds a new PasswordAuthentication from the two values stored by the
        // constructor.
        return new PasswordAuthentication(strUserName, strPassword);
        
    }// end getPasswordAuthentication
    
}// end class PasswordAuthenticator
