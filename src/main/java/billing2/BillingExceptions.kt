package billing2

/** Base of every billing failure. */
open class BillingException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** The user backed out of the purchase flow. */
open class UserCancelledException : BillingException("User cancelled")

/** The purchase needs help from customer support (for example, already owned by another account). */
open class ContactSupportException(message: String? = null) : BillingException(message)

/** The purchase needs a logged-in account. */
open class LoginRequiredException : BillingException("Login required")

object UserCancelledError : UserCancelledException()

/** The backend answered 409: the subscription is already owned. */
object AlreadyOwnedError : ContactSupportException("Already owned")

object ServiceUnavailableError : BillingException("Billing service unavailable")

object BillingError : BillingException("Billing error")

/** The backend request for a purchase failed. */
class BillingRequestException(cause: Throwable) : BillingException(cause.message, cause)
