package unnamed;

/**
 * The currency part of a store price string, such as "₽" in "149,00 ₽" or "$" in "$4.99".
 */
public class SkuCurrency {

    private final String currency;

    private SkuCurrency(String currency) {
        this.currency = currency;
    }

    /** The text around the amount, trimmed; null when the price has no such text. */
    public static SkuCurrency parse(String price) {
        if (price == null) {
            return null;
        }
        // In Java regex \s does not match U+00A0, so the no-break space some stores put before the
        // symbol is listed apart. Example: "US$ 4.99" gives "US$".
        String currency = price.replaceAll("[\\d.,\\s\\u00A0]", "").trim();
        // A price of digits only has no currency and gives null.
        return currency.isEmpty() ? null : new SkuCurrency(currency);
    }

    public String getCurrency() {
        return currency;
    }
}
