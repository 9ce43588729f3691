package error

/**
 * Throwable carrying an error message.
 *
 * @param s A String that reasons about the error
 **/
class AppException(s: String) : Throwable(s)
