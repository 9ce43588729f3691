package billing2

import java.util.regex.Pattern

/**
 * ISO-8601 billing period such as P1M, P6M, P1Y or P1Y6M (weeks and days allowed). Group 2 holds
 * the years digits and group 3 the months digits.
 */
val billingPeriodPattern: Pattern = Pattern.compile("^P((\\d+)Y)?(?:(\\d+)M)?(?:\\d+W)?(?:\\d+D)?$")
