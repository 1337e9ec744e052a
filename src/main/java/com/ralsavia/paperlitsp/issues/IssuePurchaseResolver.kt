/*
 * Decides which purchased transaction, if any, grants access to an issue. Transactions are sorted
 * newest first once, at construction, so findTransaction returns the most recent match. A
 * subscription product must list the issue's publication and then pass a test chosen by its type.
 * Any other product matches only when the issue number equals the product id.
 */
package com.ralsavia.paperlitsp.issues

import com.ralsavia.paperlitcore.domain.Product
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.RalsaviaUtilities
import java.util.Locale

class IssuePurchaseResolver(mTransactions: PurchasedTransactionList) {
    private val transactions: List<PurchasedTransaction>? = sortTransactions(mTransactions)

    private fun sortTransactions(list: PurchasedTransactionList?): List<PurchasedTransaction>? {
        val transactions = list?.transactions
        // A null or empty transaction list is returned as it is, and findTransaction then returns
        // null for every model.
        return if (!transactions.isNullOrEmpty()) {
            transactions.sortedWith(DateDescendingComparator())
        } else transactions
    }

    fun findTransaction(model: IssueModel?): PurchasedTransaction? {
        if (model != null) {
            transactions?.let { transactions ->
                for (t: PurchasedTransaction in transactions) {
                    if (matchesTransaction(t, model)) {
                        return t
                    }
                }
            }
        }
        return null
    }

    /**
     * Transactions whose product is null never match. Subscription products go to matchesByType
     * and all others to matchesProduct.
     */
    private fun matchesTransaction(transaction: PurchasedTransaction, model: IssueModel): Boolean {
        val product = transaction.product
        return if (product != null) {
            if (product.isSubscription())
                this.matchesByType(transaction, model)
            else
                this.matchesProduct(model, transaction)
        } else {
            false
        }
    }

    private fun matchesByType(transaction: PurchasedTransaction, model: IssueModel): Boolean {
        val product = transaction.product!!
        return if (this.matchesProductIssues(product, model)) {
            // The type is compared without regard to case. "digital" needs the purchase date to be
            // within durationInDays. "consumable" accepts an issue already consumed, or an
            // accessible one while consumptions remain. "subscription" and "civil" only need the
            // issue to be accessible. Any other type never matches.
            when (product.type.lowercase(Locale.getDefault())) {
                "digital" -> this.isDigitalValid(transaction)
                "consumable" -> this.matchesConsumable(model, transaction)
                "subscription", "civil" -> this.matchesPurchaseDate(model, transaction)
                else -> false
            }
        } else {
            false
        }
    }

    private fun matchesProductIssues(product: Product, model: IssueModel): Boolean {
        for (publication in product.publications) {
            if (model.publication == publication) {
                return true
            }
        }
        return false
    }

    private fun matchesConsumable(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        return isIssueConsumed(transaction, model)
                || matchesLimitedPurchase(model, transaction)
    }

    fun isIssueConsumed(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
        val issues = transaction.issues
        return issues.contains(issueModel.variantId)
    }

    private fun matchesLimitedPurchase(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        val product = transaction.product!!
        // A match needs both the access check in RalsaviaUtilities and at least one remaining
        // consumption.
        if (RalsaviaUtilities.isIssueAccessible(transaction, model)) {
            if (hasRemainingConsumptions(transaction, product)) {
                return true
            }
        }

        return false
    }

    private fun hasRemainingConsumptions(transaction: PurchasedTransaction, product: Product): Boolean {
        val consumed = transaction.issues.size
        val limit = product.numberOfIssues
        // For example, numberOfIssues 5 with 3 consumed issues leaves room, while 3 of 3 does not.
        return (limit > consumed)
    }

    private fun isDigitalValid(transaction: PurchasedTransaction): Boolean {
        val purchaseDate = transaction.date
        val product = transaction.product!!
        val validity = product.durationInDays
        return RalsaviaUtilities.isActive(purchaseDate, validity)
    }

    private fun matchesPurchaseDate(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        return RalsaviaUtilities.isIssueAccessible(transaction, model)
    }

    private fun matchesProduct(model: IssueModel?, transaction: PurchasedTransaction): Boolean {
        if (model != null) {
            val number = model.number
            val productNumber = transaction.product!!.productId
            // Non-subscription purchases match by comparing the issue number with the product id.
            if (number == productNumber) {
                return true
            }
        }
        return false
    }

    /**
     * Passing y before x to compareValues reverses the order, so the newest dates come first and
     * null dates sort last. Both arguments are cast to PurchasedTransaction.
     */
    class DateDescendingComparator<T> : Comparator<T> {
        override fun compare(x: T, y: T): Int {
            return compareValues(
                (y as PurchasedTransaction)!!.date, (x as PurchasedTransaction)!!.date
            )
        }
    }
}
