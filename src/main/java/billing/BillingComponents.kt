/*
 * Bundles the dispatcher provider and billing manager into one dependency.
 */
package billing

import app.environment.DispatcherProvider
import billing2.BillingManager

class BillingComponents(
  val dispatcherProvider: DispatcherProvider,
  val billingClient: BillingManager,
)
