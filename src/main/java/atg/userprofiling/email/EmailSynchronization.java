/*
 * Collects email requests made during a transaction and hands them to the template email sender
 * only after the transaction commits. The constructor registers the object with the transaction,
 * and callers then add requests through addEmailRequest. When the transaction finishes,
 * afterCompletion unregisters it from the sender and then either queues every stored request in
 * order or drops them all, logging at debug level. If registration fails, the constructor
 * unregisters first and then throws.
 */
package atg.userprofiling.email;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

class EmailSynchronization implements Synchronization {
	//-------------------------------------
	// properties
	//-------------------------------------

	//-------------------------------------
	//  "transaction" property
	//-------------------------------------
	Transaction mTransaction;

	public Transaction getTransaction() {
		return mTransaction;
	}

	//-------------------------------------
	//  "templateEmailSender" property
	//-------------------------------------
	TemplateEmailSender mTemplateEmailSender;

	public TemplateEmailSender getTemplateEmailSender() {
		return mTemplateEmailSender;
	}

	//-------------------------
	// "emailRequests" property
	//-------------------------
	List mEmailRequests = new ArrayList();

	//-------------------------------------
	// constructors
	//-------------------------------------

	/**
	 * Contruct object and register with transaction for notifications.
	 **/
	public EmailSynchronization(Transaction pTransaction, TemplateEmailSender pTemplateEmailSender)
		throws TemplateEmailException {
    	// Both fields are set before registering, since afterCompletion reads them back through
    	// the getters.
    	mTransaction = pTransaction;
        mTemplateEmailSender = pTemplateEmailSender;
        
		try {
			pTransaction.registerSynchronization(this);
        }
		catch (RollbackException e) {
			// transaction marked for rollback, return to caller
			pTemplateEmailSender.unregisterEmailSynchronization(pTransaction);
			// The sender is told to unregister this transaction before the checked exception is
			// wrapped, so a failed registration does not stay recorded with the sender.
			throw new TemplateEmailException(e);
		}
		catch (SystemException e) {
			// an unexpected error occured, return to caller
			pTemplateEmailSender.unregisterEmailSynchronization(pTransaction);
			throw new TemplateEmailException(e);
		}
	}

	//-------------------------------------
	// methods
	//-------------------------------------

	//-------------------------------------
	// email request methods
	//-------------------------------------

	public void addEmailRequest(EmailRequest pEmailRequest) {
		// Requests keep the order they were added in; a duplicate is not filtered out and would be
		// queued twice on commit.
		mEmailRequests.add(pEmailRequest);
	}

	//-------------------------------------
	// methods implementing Synchronization
	//-------------------------------------

	public void beforeCompletion() {
		// do nothing
	}

	public void afterCompletion(int pStatus) {
		TemplateEmailSender emailSender = getTemplateEmailSender();
		
		// unregister synchronization
		emailSender.unregisterEmailSynchronization(getTransaction());

		// get status of transaction
		if(pStatus == Status.STATUS_COMMITTED) {

			if(emailSender.isLoggingDebug()) {
				emailSender.logDebug("email synchronization " + this + " queueing email requests");
			}

			// transaction was successful, queue all email requests
			int numRequests = mEmailRequests.size();

			// For example, with three requests added, they are queued as indices 0, 1 and 2 in the
			// order added.
			for(int i=0; i<numRequests; i++) {
				EmailRequest request = (EmailRequest)mEmailRequests.get(i);
				emailSender.queueEmailRequest(request);
			}
		}
		else {
			// Any status other than STATUS_COMMITTED, such as STATUS_ROLLEDBACK, reaches here and
			// nothing is queued.
			if(emailSender.isLoggingDebug()) {
				emailSender.logDebug("email synchronization " + this + 
									" aborting email request(s) because the" +
									" transaction was not commited");
			}
		}
	}

    //-------------------------------------
    // methods overriding Object
    //-------------------------------------

	public String toString() {
		// Used in the debug messages, so they name the transaction involved.
		return "EmailSynchronization[" + getTransaction() + "]" ;  
	}
}
