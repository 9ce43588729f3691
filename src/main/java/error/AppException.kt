package error

/**
 * Throwable carrying an error message.
 *
 * @param message A String that reasons about the error
 **/
class AppException(message: String) : Throwable(message)
