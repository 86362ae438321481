/*
 * Holds one symbol's latest price plus up and down marks, which update sets by comparing each new
 * price with the stored one; DatasetTable reads those marks to colour the cell.
 */
package ixnenia.datasets;

public class Quote {

    private String symbol;
    private Double price;
    private boolean up;
    private boolean down;

    public Quote() {

    }

    public Quote(String symbol) {
        this.symbol = symbol;
    }
    
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public String toString() {
        // The symbol is the text form, so any display that calls toString shows the symbol rather
        // than the price.
        return symbol;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
    
    // marks the quote as up or down compared to the previous price, then stores the new values
    public void update(String text, Double price) {
        boolean flag = DatasetPanel.flag;
        Quote target = this;
        if (!flag) {
            label46:
            {
                // With no stored price, as on the first update, nothing is compared and the up and
                // down marks keep their old values.
                if (this.price != null) {
                    double oldPrice = this.price;
                    // Unboxing means a null new price throws NullPointerException here once a
                    // price is stored.
                    double newPrice = price;
                    int comparison = oldPrice < newPrice ? -1 : oldPrice == newPrice ? 0 : 1;
                    if (!flag) {
                        // Example: stored 10.0 and new 12.5 give -1, so up is set, down is
                        // cleared, and control jumps to storing the symbol and price.
                        if (comparison < 0) {
                            this.up = true;
                            this.down = false;
                            if (!flag) {
                                break label46;
                            }
                        }

                        target = this;
                        if (flag) {
                            target.down = false;
                            break label46;
                        }

                        oldPrice = target.price;
                        newPrice = price;
                        comparison = oldPrice > newPrice ? 1 : oldPrice == newPrice ? 0 : -1;
                    }

                    // Reached when the price did not rise: 10.0 to 8.0 gives 1 and marks down,
                    // while an equal price gives 0 and clears both marks.
                    if (comparison > 0) {
                        this.down = true;
                        this.up = false;
                        if (flag) {
                            this.up = false;
                            this.down = false;
                        }
                    } else {
                        this.up = false;
                        this.down = false;
                    }
                }
            }

            this.symbol = text;
            target = this;
        }

        target.price = price;
    }

}
