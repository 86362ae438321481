package ixnenia.performance;

import com.jgoodies.common.collect.ArrayListModel;
import com.sosnoski.util.array.DoubleArray;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.FormatStringValue;

import ixnenia.Main;
import ixnenia.MathOps;
import ixnenia.core.Dataset;
import ixnenia.dao.Strategy;
import ixnenia.dao.StrategyDao;
import ixnenia.feed.DataSource;
import ixnenia.model.Position2;
import ixnenia.model.TradeSimulator;
import ixnenia.model2.ItemTableModel2;
import ixnenia.model2.QuoteTableModel;
import ixnenia.renderer.PercentCellRenderer;
import ixnenia.ui.BacktestResult;
import ixnenia.ui.ChartListener;
import ixnenia.ui.PriceItem;
import ixnenia.ui.TradeSettingsBase;

public class PerformanceTracker {
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    public static final int MODE_TERTIARY = 3;

    private JXTable summaryTable;
    private JXTable tradeTable;
    private TradeSimulator priceSeries;
    private Dataset dataset;
    private NumberFormat numberFormat = new DecimalFormat(labels[2]);

    // Summary data
    private double grossGains;
    private double grossLosses;
    private double netProfit;
    private double netLoss;
    private double peakValue;
    private double troughValue;
    private double maxDrawdown;
    private double maxLoss;
    private double maxGain;
    private Integer dayCount = 0;
    private Integer triggerCount = 0;
    private Integer totalBars = 0;
    private List<Double> returns = new ArrayList<Double>();
    private int losers;
    private int winners;
    private int evenTrades;
    private int tradeCount;
    private double lastPrice; // last price snapshot for UI display
    private double lastClose; // last close snapshot for UI display
    private double cumulativeReturn; // running total of period changes
    private int signalCount;
    private DoubleArray dailyReturns = new DoubleArray();
    private double lastValue; // previous total value for daily return calculation
    private double peakEquity; // high water mark for drawdown
    private double currentEquity = Double.POSITIVE_INFINITY; // lowest value since the last high water mark
    private int selectedRow = -1; // currently selected table row
    private ChartListener chartData;
    private DataSource dataSource;
    private int calcMode;
    private int spareCount; // unused tracking counter
    private Calendar currentDate;
    private String label;
    private double yearsElapsed;
    private boolean spanFromDates; // yearsElapsed is the calendar span of the given dates
    private TradeSettingsBase riskFreeProvider;
    private double totalTurnover;
    private double daysElapsed;

    private double highWater;
    private double lowWater;
    private double bestReturn;
    private double worstReturn;
    private List<Double> gainSeries = new ArrayList<Double>();
    private List<Double> lossSeries = new ArrayList<Double>();
    private double bestPeriodReturn;
    private double worstPeriodReturn;
    private double avgWinSize;
    private double avgLossSize;
    private double avgHoldDays;
    private double avgRiskPerTrade;
    private double maxConsecutiveWins;
    private double maxConsecutiveLosses;
    private double expectancy;
    private double kellyFraction;
    private double tradeSkew;
    private double tradeKurtosis;
    private List<PricePoint> tradeItems = new ArrayList<PricePoint>();
    private List<PricePoint> rowItems = new ArrayListModel();
    private List<BacktestResult> trades = new ArrayList<BacktestResult>(); // trades recorded while no trade table is attached

    public static boolean toggled = false;

    /**
     * Instantiate performance tracker.
     */
    public PerformanceTracker(TradeSettingsBase tradeSettingsBase, DataSource dataSource, TradeSimulator priceSeries, Dataset dataset, int calcMode, Date fromDate, Date toDate) {
        this.priceSeries = priceSeries;
        this.dataset = dataset;
        this.dataSource = dataSource;
        this.calcMode = calcMode;
        this.riskFreeProvider = tradeSettingsBase;
        gainSeries.add(0.0);
        lossSeries.add(0.0);
        if (fromDate == null) {
            return;
        }
        // Without an end date the last bar of the dataset is used
        if (toDate == null) {
            DoubleArray times = dataset.getTime();
            toDate = new Date((long) times.get(times.size() - 1));
        }
        yearsElapsed = MathOps.divide(MathOps.divide(MathOps.subtract(toDate.getTime(), fromDate.getTime()), 8.64E07), 365.2425);
        spanFromDates = true;
    }

    /**
     * Update the performance calculations based on the current date.
     *
     * @param currentDate the date for the price calculation.
     */
    public void advanceDay(Calendar currentDate) {
        daysElapsed = daysElapsed + 1.0;
        if (!spanFromDates) {
            yearsElapsed = MathOps.divide(daysElapsed, 365.2425);
        }
        this.currentDate = currentDate;
        dayCount++;
        double marketValue = priceSeries.totalValue(currentDate);
        double baselineValue = priceSeries.totalLongValue(currentDate);
        returns.add(MathOps.divide(marketValue, baselineValue));
        if (priceSeries.getOpenPositions().size() > 0) {
            if (getCalcMode() == MODE_PRIMARY) {
                triggerCount++;
            } else if (getCalcMode() == MODE_TERTIARY) {
                for (Object item : priceSeries.getOpenPositions()) {
                    Position2 position = (Position2) item;
                    if (position.getState() == Position2.LONG) {
                        triggerCount++;
                        break;
                    }
                }
            } else {
                for (Object item : priceSeries.getOpenPositions()) {
                    Position2 position = (Position2) item;
                    if (position.getState() == Position2.SHORT) {
                        triggerCount++;
                        break;
                    }
                }
            }
        }
        updateDrawdown();
    }

    /**
     * Return the trades shown in the trade table.
     *
     * @return the displayed trades.
     */
    public List<BacktestResult> getDisplayedTrades() {
        return ((QuoteTableModel) tradeTable.getModel()).getRows();
    }

    /**
     * Record the details of a trade.
     *
     * @param date  the date of the evaluation.
     * @param trade the traded position.
     * @param index the trade index.
     */
    public void recordTrade(Calendar date, Position2 trade, int index) {
        BacktestResult result = new BacktestResult();
        DoubleArray times = trade.getDataset().getTime();
        double entryPrice = trade.getHigh();
        double exitPrice = trade.getLow();
        String tradeLabel = trade.getState() == Position2.LONG ? labels[1] : labels[0];
        double profit = 0;
        if (trade.getState() == Position2.LONG) {
            profit = MathOps.subtract(MathOps.subtract(MathOps.multiply(MathOps.subtract(exitPrice, entryPrice), trade.getTimestamp()), trade.getOpen()), trade.getClose());
        } else if (trade.getState() == Position2.SHORT) {
            profit = MathOps.subtract(MathOps.subtract(MathOps.multiply(MathOps.subtract(entryPrice, exitPrice), trade.getTimestamp()), trade.getOpen()), trade.getClose());
        }
        totalTurnover = MathOps.add(totalTurnover, MathOps.add(trade.getOpen(), trade.getClose()));
        result.setDataset(trade.getDataset());
        if (getCalcMode() == MODE_PRIMARY) {
            result.setSharpe(priceSeries.totalLongValue(date));
        } else if (getCalcMode() == MODE_TERTIARY) {
            result.setSharpe(priceSeries.totalShortValue(date));
        } else {
            result.setSharpe(priceSeries.totalShortCost(date));
        }
        result.setName(trade.getDataset().getSymbol());
        totalBars += trade.getRank() - trade.getSlot() + 1;
        result.setStartDate(new Date((long) times.get(trade.getSlot())));
        result.setReturnRate(entryPrice);
        result.setEndDate(new Date((long) times.get(trade.getRank())));
        result.setVolatility(exitPrice);
        result.setDrawdown(trade.getTimestamp());
        result.setMinValue(profit);
        result.setCagr(MathOps.add(trade.getOpen(), trade.getClose()));
        result.setTurnover(trade.getAverage());
        if (tradeTable != null) {
            SwingUtilities.invokeLater(new RowAppender(this, result));
        } else {
            trades.add(result);
        }
        if (result.getMinValue() > 0) {
            winners++;
            double percent = MathOps.multiply(MathOps.divide(100.0, MathOps.multiply(entryPrice, trade.getTimestamp())), result.getMinValue());
            grossGains = MathOps.add(grossGains, percent);
            netProfit = MathOps.add(netProfit, profit);
            result.setMaxValue(percent);
            if (percent > maxGain) {
                maxGain = percent;
            }
        } else if (result.getMinValue() < 0) {
            losers++;
            double percent = MathOps.multiply(MathOps.divide(100.0, MathOps.multiply(entryPrice, trade.getTimestamp())), result.getMinValue());
            netLoss = MathOps.add(netLoss, profit);
            grossLosses = MathOps.add(grossLosses, percent);
            result.setMaxValue(percent);
            if (percent < maxLoss) {
                maxLoss = percent;
            }
        } else {
            evenTrades++;
        }
        tradeCount++;
        if (winners > 0) {
            troughValue = MathOps.divide(grossGains, winners);
        }
        if (losers > 0) {
            peakValue = MathOps.divide(grossLosses, losers);
        }
    }

    /**
     * Record the details of a trade, including its average cost in the result.
     *
     * @param trade the traded position.
     * @param date  the date of the evaluation.
     */
    public void recordTradeOnDate(Position2 trade, Calendar date) {
        BacktestResult result = new BacktestResult();
        DoubleArray times = trade.getDataset().getTime();
        double entryPrice = trade.getHigh();
        double exitPrice = trade.getLow();
        String tradeLabel = trade.getState() == Position2.LONG ? labels[1] : labels[0];
        double profit = 0;
        if (trade.getState() == Position2.LONG) {
            profit = MathOps.subtract(
                    MathOps.subtract(
                            MathOps.subtract(
                                    MathOps.multiply(MathOps.subtract(exitPrice, entryPrice), trade.getTimestamp()), trade.getOpen()), trade.getClose()), trade.getAverage());
        } else if (trade.getState() == Position2.SHORT) {
            profit = MathOps.subtract(
                    MathOps.subtract(
                            MathOps.subtract(
                                    MathOps.multiply(MathOps.subtract(entryPrice, exitPrice), trade.getTimestamp()), trade.getOpen()), trade.getClose()), trade.getAverage());
        }
        totalTurnover = MathOps.add(totalTurnover, MathOps.add(trade.getOpen(), trade.getClose()));
        result.setDataset(trade.getDataset());
        if (getCalcMode() == MODE_PRIMARY) {
            result.setSharpe(priceSeries.totalLongValue(date));
        } else if (getCalcMode() == MODE_TERTIARY) {
            result.setSharpe(priceSeries.totalShortValue(date));
        } else {
            result.setSharpe(priceSeries.totalShortCost(date));
        }
        result.setName(trade.getDataset().getSymbol());
        totalBars += trade.getRank() - trade.getSlot() + 1;
        result.setStartDate(new Date((long) times.get(trade.getSlot())));
        result.setReturnRate(entryPrice);
        result.setEndDate(new Date((long) times.get(trade.getRank())));
        result.setVolatility(exitPrice);
        result.setDrawdown(trade.getTimestamp());
        result.setMinValue(profit);
        result.setCagr(MathOps.add(trade.getOpen(), trade.getClose()));
        result.setTurnover(trade.getAverage());
        if (tradeTable != null) {
            SwingUtilities.invokeLater(new RowAppendRefresher(this, result));
        } else {
            trades.add(result);
        }
        if (result.getMinValue() > 0) {
            winners++;
            double percent = MathOps.multiply(MathOps.divide(100.0, MathOps.multiply(entryPrice, trade.getTimestamp())), result.getMinValue());
            grossGains = MathOps.add(grossGains, percent);
            netProfit = MathOps.add(netProfit, profit);
            result.setMaxValue(percent);
            if (percent > maxGain) {
                maxGain = percent;
            }
        } else if (result.getMinValue() < 0) {
            losers++;
            double percent = MathOps.multiply(MathOps.divide(100.0, MathOps.multiply(entryPrice, trade.getTimestamp())), result.getMinValue());
            netLoss = MathOps.add(netLoss, profit);
            grossLosses = MathOps.add(grossLosses, percent);
            result.setMaxValue(percent);
            if (percent < maxLoss) {
                maxLoss = percent;
            }
        } else {
            evenTrades++;
        }
        tradeCount++;
        if (winners > 0) {
            troughValue = MathOps.divide(grossGains, winners);
        }
        if (losers > 0) {
            peakValue = MathOps.divide(grossLosses, losers);
        }

        if (Main.flagSwitch) {
            toggled = !toggled;
        }
    }

    /**
     * Update the drawdown value.
     */
    public void updateDrawdown() {
        double value = currentPrice();
        if (peakEquity < value) {
            peakEquity = value;
            currentEquity = value;
        }
        if (currentEquity > value) {
            currentEquity = value;
        }
        double drawdown = -(100 - (100 / peakEquity * currentEquity));
        if (getMaxDrawdown() > drawdown) {
            setMaxDrawdown(drawdown);
        }
    }

    /**
     * Record collected price changes.
     *
     * @param priceSeries the simulator to read the value from.
     * @param date        the date of the evaluation.
     * @param index       the index shown as the item label.
     */
    public void recordPriceChange(TradeSimulator priceSeries, Calendar date, int index) {
        double price = 0;
        if (getCalcMode() == MODE_PRIMARY) {
            price = priceSeries.totalLongValue(date);
        } else if (getCalcMode() == MODE_TERTIARY) {
            price = priceSeries.totalShortValue(date);
        } else {
            price = priceSeries.totalShortCost(date);
        }
        int sequence = getDataset().getBarFast(date, true);
        double change = 100 / lastPrice * price - 100;
        double changeInitial = 100 / lastClose * getDataset().getClose().get(sequence) - 100;

        PriceItem item = new PriceItem();
        item.setLabel(String.valueOf(index));
        item.setChange(change);
        item.setTotalChange(changeInitial);
        if (summaryTable != null) {
            SwingUtilities.invokeLater(new ItemAppender(this, item));
        }
        lastPrice = price;
        lastClose = getDataset().getClose().get(sequence);
        cumulativeReturn = cumulativeReturn + change;
        signalCount++;
    }

    /**
     * Append a daily return value based on the previous and current prices.
     *
     * @param priceSeries the simulator to read the value from.
     * @param date        the date of the evaluation.
     * @param index       the current index position.
     */
    public void appendDailyReturn(TradeSimulator priceSeries, Calendar date, int index) {
        double price = 0;
        if (getCalcMode() == MODE_PRIMARY) {
            price = priceSeries.totalLongValue(date);
        } else if (getCalcMode() == MODE_TERTIARY) {
            price = priceSeries.totalShortValue(date);
        } else {
            price = priceSeries.totalShortCost(date);
        }
        double diff = MathOps.subtract(MathOps.multiply(MathOps.divide(100.0, lastValue), price), 100.0);
        dailyReturns.add(diff);
        lastValue = price;
    }

    /**
     * Fill the backtest strategy with the performance statistics.
     *
     * @param strategy the strategy to fill/save.
     */
    public void fillStatistics(Strategy strategy) {
        strategy.setMaxDrawdown(maxDrawdown);
        strategy.setWinners(winners);
        strategy.setLosers(losers);
        strategy.setProfit(100.0 / getPriceSeries().getInitialAmount() * getPriceSeries().getEquity() - 100.0);
        StrategyDao strategyDao = new StrategyDao();
        strategyDao.save(strategy);
        strategyDao.commitTransaction();
    }

    /**
     * Calculate the annualized return of the trading plan.
     *
     * @return the annual return.
     */
    public double annualizedReturn() {
        if (yearsElapsed == 0) {
            return Double.NaN;
        }
        return MathOps.multiply(Math.pow(MathOps.divide(currentPrice(), totalReturn()), MathOps.divide(1.0, yearsElapsed)) - 1.0, 100.0);
    }

    /**
     * Calculate the calmar ratio.
     *
     * @return the calmar ratio.
     */
    public double calmarRatio() {
        if (maxDrawdown == 0) {
            return Double.NaN;
        }
        double annual = annualizedReturn();
        if (Double.isNaN(annual)) {
            return Double.NaN;
        }
        return -MathOps.divide(annual, maxDrawdown);
    }

    /**
     * Calculate the recovery factor of the trading plan.
     *
     * @return the recovery factor.
     */
    public double recoveryFactor() {
        if (maxDrawdown == 0) {
            return Double.NaN;
        }
        return -MathOps.divide(compoundedReturn(), maxDrawdown);
    }

    /**
     * Calculate the current price.
     *
     * @return the price.
     */
    public double currentPrice() {
        if (getCalcMode() == MODE_PRIMARY) {
            return priceSeries.totalLongValue(currentDate);
        } else if (getCalcMode() == MODE_TERTIARY) {
            return priceSeries.totalShortValue(currentDate);
        }
        return priceSeries.totalShortCost(currentDate);
    }

    /**
     * Return the gross amount at the start of the plan.
     *
     * @return the gross value.
     */
    public double totalReturn() {
        return getPriceSeries().getInitialAmount();
    }

    /**
     * Return the cumulative value gained or lost by the plan.
     *
     * @return the net value change.
     */
    public double netValue() {
        return MathOps.subtract(currentPrice(), totalReturn());
    }

    /**
     * Return the net value change as a percentage of the initial amount.
     *
     * @return the net value change in percent.
     */
    public double cashPercent() {
        return MathOps.multiply(MathOps.divide(100.0, totalReturn()), netValue());
    }

    /**
     * Return the average monthly net value change over the dataset's time span.
     *
     * @return the monthly return.
     */
    public double monthlyReturn() {
        Date startDate = new Date((long) dataset.getTime().get(0));
        Date endDate = new Date((long) dataset.getTime().get(dataset.getTime().size() - 1));
        double months = MathOps.divide(MathOps.subtract(endDate.getTime(), startDate.getTime()), 2.629728E09);
        return MathOps.divide(netValue(), months);
    }

    /**
     * Return the average of the recorded daily returns.
     *
     * @return the average gain per period.
     */
    public double averageReturn() {
        double sum = 0;
        for (double val : dailyReturns.toArray()) {
            sum = MathOps.add(sum, val);
        }
        return MathOps.divide(sum, dailyReturns.size());
    }

    /**
     * Calculate sharpe ratio based on daily trade returns.
     *
     * @return sharpe ratio.
     */
    public double sharpeRatio() {
        StandardDeviation deviation = new StandardDeviation();
        if (riskFreeProvider == null) {
            return Double.NaN;
        }
        double riskFree = MathOps.divide(riskFreeProvider.getRiskFreeRate(), 12.0);
        double annualReturn = annualizedReturn();
        double sd = deviation.evaluate(dailyReturns.toArray());
        return MathOps.multiply(MathOps.divide(MathOps.subtract(MathOps.divide(annualReturn, 12.0), riskFree), sd), Math.sqrt(12.0));
    }

    /**
     * Return the net value relative to the average recorded return.
     *
     * @return the value ratio.
     */
    public double valueRatio() {
        return MathOps.divide(netValue(), cumulativeReturnSum());
    }

    /**
     * Return the annualized return relative to the average recorded return, in percent.
     *
     * @return the compounded return.
     */
    public double compoundedReturn() {
        return MathOps.multiply(MathOps.divide(annualizedReturn(), cumulativeReturnSum()), 100.0);
    }

    /**
     * Return the average of the recorded returns per day, in percent.
     *
     * @return the average recorded return.
     */
    public double cumulativeReturnSum() {
        BigDecimal total = new BigDecimal(0);
        for (Double value : getReturns()) {
            try {
                total = total.add(BigDecimal.valueOf(value.doubleValue()));
            } catch (RuntimeException ex) {
                System.out.println(labels[3] + value.toString());
                throw ex;
            }
        }
        return MathOps.multiply(MathOps.divide(total.doubleValue(), dayCount.intValue()), 100.0);
    }

    /**
     * Return the average length of a trade.
     *
     * @return the average trade length.
     */
    public double averageTradeLength() {
        if (tradeCount == 0) {
            return Double.NaN;
        }
        return MathOps.divide(totalBars, tradeCount);
    }

    /**
     * Return the sum of the gain percentages of winning trades.
     *
     * @return the sum of all gains.
     */
    public double getGrossGains() {
        return grossGains;
    }

    /**
     * Record the sum of the gain percentages of winning trades.
     *
     * @param grossGains the sum of all gains.
     */
    public void setGrossGains(double grossGains) {
        this.grossGains = grossGains;
    }

    /**
     * Return the sum of the loss percentages of losing trades.
     *
     * @return the sum of all losses.
     */
    public double getGrossLosses() {
        return grossLosses;
    }

    /**
     * Record the sum of the loss percentages of losing trades.
     *
     * @param grossLosses the sum of all losses.
     */
    public void setGrossLosses(double grossLosses) {
        this.grossLosses = grossLosses;
    }

    /**
     * Return the average loss percentage of losing trades.
     *
     * @return the average loss.
     */
    public double getPeakValue() {
        return peakValue;
    }

    /**
     * Record the average loss percentage of losing trades.
     *
     * @param peakValue the average loss.
     */
    public void setPeakValue(double peakValue) {
        this.peakValue = peakValue;
    }

    /**
     * Return the average gain percentage of winning trades.
     *
     * @return the average gain.
     */
    public double getTroughValue() {
        return troughValue;
    }

    /**
     * Record the average gain percentage of winning trades.
     *
     * @param troughValue the average gain.
     */
    public void setTroughValue(double troughValue) {
        this.troughValue = troughValue;
    }

    /**
     * Return the maximum drawdown for trades executed.
     *
     * @return the maximum drawdown.
     */
    public double getMaxDrawdown() {
        return maxDrawdown;
    }

    /**
     * Record the maximum drawdown for trades executed.
     *
     * @param maxDrawdown the maximum drawdown.
     */
    public void setMaxDrawdown(double maxDrawdown) {
        this.maxDrawdown = maxDrawdown;
    }

    /**
     * Return the largest loss percentage of a single trade.
     *
     * @return the maximum loss.
     */
    public double getMaxLoss() {
        return maxLoss;
    }

    /**
     * Record the largest loss percentage of a single trade.
     *
     * @param maxLoss the maximum loss.
     */
    public void setMaxLoss(double maxLoss) {
        this.maxLoss = maxLoss;
    }

    /**
     * Return the largest gain percentage of a single trade.
     *
     * @return the maximum gain.
     */
    public double getMaxGain() {
        return maxGain;
    }

    /**
     * Record the largest gain percentage of a single trade.
     *
     * @param maxGain the maximum gain.
     */
    public void setMaxGain(double maxGain) {
        this.maxGain = maxGain;
    }

    /**
     * Return the number of loser trades for the plan.
     *
     * @return the number of loser trades.
     */
    public int getLosers() {
        return losers;
    }

    /**
     * Record the number of losers for the plan.
     *
     * @param losers the number of losers.
     */
    public void setLosers(int losers) {
        this.losers = losers;
    }

    /**
     * Return the number of winners for the plan.
     *
     * @return the number of winners.
     */
    public int getWinners() {
        return winners;
    }

    /**
     * Record the number of winners for the plan.
     *
     * @param winners the number of winners.
     */
    public void setWinners(int winners) {
        this.winners = winners;
    }

    /**
     * Return the table of period changes.
     *
     * @return the summary table.
     */
    public JXTable getSummaryTable() {
        return summaryTable;
    }

    /**
     * Set the summary table for the period changes.
     *
     * @param summaryTable the summary table.
     */
    public void setSummaryTable(JXTable summaryTable) {
        this.summaryTable = summaryTable;
        summaryTable.setModel(new ItemTableModel2());
        summaryTable.setSortable(false);
    }

    /**
     * Return the table of recorded trades.
     *
     * @return the trade table.
     */
    public JXTable getTradeTable() {
        return tradeTable;
    }

    /**
     * Set the trade table for the recorded trades.
     *
     * @param tradeTable the trade table.
     */
    public void setTradeTable(JXTable tradeTable) {
        this.tradeTable = tradeTable;
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        tradeTable.setModel(new QuoteTableModel());
        tradeTable.setDefaultRenderer(Date.class, new DefaultTableRenderer(new FormatStringValue(formatter)));
        tradeTable.getColumn(labels[4]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.getColumn(labels[7]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.getColumn(labels[6]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.getColumn(labels[5]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.getColumn(labels[8]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.getColumn(labels[9]).setCellRenderer(new PercentCellRenderer(numberFormat));
        tradeTable.setSelectionModel(new DefaultListSelectionModel());
        tradeTable.getSelectionModel().addListSelectionListener(new SelectionListener(this, tradeTable));
    }

    /**
     * Update the last price statistic.
     *
     * @param date the date of the evaluation.
     */
    public void updateLastPrices(Calendar date) {
        if (getCalcMode() == MODE_PRIMARY) {
            lastPrice = getPriceSeries().totalLongValue(date);
        } else if (getCalcMode() == MODE_TERTIARY) {
            lastPrice = getPriceSeries().totalShortValue(date);
        } else {
            lastPrice = getPriceSeries().totalShortCost(date);
        }
        lastClose = getDataset().getClose().get(getDataset().getBarFast(date, true));
    }

    /**
     * Update the last value statistic.
     *
     * @param date the date of the evaluation.
     */
    public void updateLastValue(Calendar date) {
        if (getCalcMode() == MODE_PRIMARY) {
            lastValue = getPriceSeries().totalLongValue(date);
        } else if (getCalcMode() == MODE_TERTIARY) {
            lastValue = getPriceSeries().totalShortValue(date);
        } else {
            lastValue = getPriceSeries().totalShortCost(date);
        }
    }


    /**
     * Return the dataset being processed.
     *
     * @return the dataset.
     */
    public Dataset getDataset() {
        return dataset;
    }

    /**
     * Set the dataset being processed.
     *
     * @param dataset the dataset.
     */
    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    /**
     * Return the chart data.
     *
     * @return the chart data.
     */
    public ChartListener getChartData() {
        return chartData;
    }

    /**
     * Record the chart data.
     *
     * @param chartData the chart data.
     */
    public void setChartData(ChartListener chartData) {
        this.chartData = chartData;
    }

    /**
     * Return the price series being processed.
     *
     * @return the price series.
     */
    public TradeSimulator getPriceSeries() {
        return priceSeries;
    }

    /**
     * Set the price series being processed.
     *
     * @param priceSeries the price series.
     */
    public void setPriceSeries(TradeSimulator priceSeries) {
        this.priceSeries = priceSeries;
    }

    /**
     * Return the sum of the recorded period changes.
     *
     * @return the cumulative return.
     */
    public double getCumulativeReturn() {
        return cumulativeReturn;
    }

    /**
     * Set the sum of the recorded period changes.
     *
     * @param cumulativeReturn the cumulative return.
     */
    public void setCumulativeReturn(double cumulativeReturn) {
        this.cumulativeReturn = cumulativeReturn;
    }

    /**
     * Return the number of recorded period changes.
     *
     * @return the number of period changes.
     */
    public int getSignalCount() {
        return signalCount;
    }

    /**
     * Record the number of recorded period changes.
     *
     * @param signalCount the number of period changes.
     */
    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }

    /**
     * Return the number of trades executed.
     *
     * @return the number of trades.
     */
    public int getTradeCount() {
        return tradeCount;
    }

    /**
     * Return the win rate.
     *
     * @return the win rate, or null without trades.
     */
    public Double winRate() {
        Double result = null;
        if (getTradeCount() > 0) {
            result = MathOps.multiply(MathOps.divide(100.0, getTradeCount()), getWinners());
        }
        return result;
    }

    /**
     * Return the loss rate.
     *
     * @return the loss rate, or null without trades.
     */
    public Double lossRate() {
        Double result = null;
        if (getTradeCount() > 0) {
            result = MathOps.multiply(MathOps.divide(100.0, getTradeCount()), getLosers());
        }
        return result;
    }

    /**
     * Return the profit factor.
     *
     * @return the profit factor.
     */
    public double profitFactor() {
        return MathOps.divide(getNetProfit(), -getNetLoss());
    }

    /**
     * Return the ratio of average profits to average losses.
     *
     * @return the profit/loss ratio.
     */
    public double averageWinLossRatio() {
        if (winners == 0) {
            return Double.NaN;
        }
        if (losers == 0) {
            return Double.NaN;
        }
        return MathOps.divide(MathOps.divide(netProfit, winners), MathOps.divide(-netLoss, losers));
    }

    /**
     * Record the number of trades executed.
     *
     * @param tradeCount the number of trades.
     */
    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    /**
     * Return the number of even trades.
     *
     * @return the number of even trades.
     */
    public int getEvenTrades() {
        return evenTrades;
    }

    /**
     * Record the number of even trades.
     *
     * @param evenTrades the number of even trades.
     */
    public void setEvenTrades(int evenTrades) {
        this.evenTrades = evenTrades;
    }

    /**
     * Return the number of days traded.
     *
     * @return the number of days.
     */
    public Integer getDayCount() {
        return dayCount;
    }

    /**
     * Record the number of days traded.
     *
     * @param dayCount the number of days.
     */
    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Return the number of days with matching open positions.
     *
     * @return the number of triggers processed.
     */
    public Integer getTriggerCount() {
        return triggerCount;
    }

    /**
     * Record the number of days with matching open positions.
     *
     * @param triggerCount the number of triggers processed.
     */
    public void setTriggerCount(Integer triggerCount) {
        this.triggerCount = triggerCount;
    }

    /**
     * Return the net profit from backtest execution.
     *
     * @return the net profit.
     */
    public double getNetProfit() {
        return netProfit;
    }

    /**
     * Record the net profit from backtest execution.
     *
     * @param netProfit the net profit.
     */
    public void setNetProfit(double netProfit) {
        this.netProfit = netProfit;
    }

    /**
     * Return the net loss from backtest execution.
     *
     * @return the net loss.
     */
    public double getNetLoss() {
        return netLoss;
    }

    /**
     * Record the net loss from backtest execution.
     *
     * @param netLoss the net loss.
     */
    public void setNetLoss(double netLoss) {
        this.netLoss = netLoss;
    }

    /**
     * Return the plan display label.
     *
     * @return the plan display label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Record the plan display label.
     *
     * @param label the plan display label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Return the total turnover.
     *
     * @return the total turnover.
     */
    public double getTotalTurnover() {
        return totalTurnover;
    }

    /**
     * Record the total turnover.
     *
     * @param totalTurnover the total turnover.
     */
    public void setTotalTurnover(double totalTurnover) {
        this.totalTurnover = totalTurnover;
    }

    /**
     * Return the returns recorded by the plan.
     *
     * @return the recorded returns.
     */
    public List<Double> getReturns() {
        return returns;
    }

    /**
     * Record the returns recorded by the plan.
     *
     * @param returns the recorded returns.
     */
    public void setReturns(List<Double> returns) {
        this.returns = returns;
    }

    public List<Double> getGainSeries() {
        return gainSeries;
    }

    public void setGainSeries(List<Double> gainSeries) {
        this.gainSeries = gainSeries;
    }

    public List<Double> getLossSeries() {
        return lossSeries;
    }

    public void setLossSeries(List<Double> lossSeries) {
        this.lossSeries = lossSeries;
    }

    /**
     * Return the calculation mode.
     *
     * @return the calculation mode.
     */
    public int getCalcMode() {
        return calcMode;
    }

    /**
     * Record the calculation mode.
     *
     * @param calcMode the calculation mode.
     */
    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public double getHighWater() {
        return highWater;
    }

    public void setHighWater(double highWater) {
        this.highWater = highWater;
    }

    public double getLowWater() {
        return lowWater;
    }

    public void setLowWater(double lowWater) {
        this.lowWater = lowWater;
    }

    public double getBestReturn() {
        return bestReturn;
    }

    public void setBestReturn(double bestReturn) {
        this.bestReturn = bestReturn;
    }

    public double getWorstReturn() {
        return worstReturn;
    }

    public void setWorstReturn(double worstReturn) {
        this.worstReturn = worstReturn;
    }

    public List<PricePoint> getTradeItems() {
        return tradeItems;
    }

    public void setTradeItems(List<PricePoint> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public List<PricePoint> getRowItems() {
        return rowItems;
    }

    public void setRowItems(List<PricePoint> rowItems) {
        this.rowItems = rowItems;
    }

    public double getExpectancy() {
        return expectancy;
    }

    public void setExpectancy(double expectancy) {
        this.expectancy = expectancy;
    }

    public double getKellyFraction() {
        return kellyFraction;
    }

    public void setKellyFraction(double kellyFraction) {
        this.kellyFraction = kellyFraction;
    }

    public double getTradeSkew() {
        return tradeSkew;
    }

    public void setTradeSkew(double tradeSkew) {
        this.tradeSkew = tradeSkew;
    }

    public double getTradeKurtosis() {
        return tradeKurtosis;
    }

    public void setTradeKurtosis(double tradeKurtosis) {
        this.tradeKurtosis = tradeKurtosis;
    }

    public double getBestPeriodReturn() {
        return bestPeriodReturn;
    }

    public void setBestPeriodReturn(double bestPeriodReturn) {
        this.bestPeriodReturn = bestPeriodReturn;
    }

    public double getWorstPeriodReturn() {
        return worstPeriodReturn;
    }

    public void setWorstPeriodReturn(double worstPeriodReturn) {
        this.worstPeriodReturn = worstPeriodReturn;
    }

    public double getAvgWinSize() {
        return avgWinSize;
    }

    public void setAvgWinSize(double avgWinSize) {
        this.avgWinSize = avgWinSize;
    }

    public double getAvgLossSize() {
        return avgLossSize;
    }

    public void setAvgLossSize(double avgLossSize) {
        this.avgLossSize = avgLossSize;
    }

    public double getAvgHoldDays() {
        return avgHoldDays;
    }

    public void setAvgHoldDays(double avgHoldDays) {
        this.avgHoldDays = avgHoldDays;
    }

    public double getAvgRiskPerTrade() {
        return avgRiskPerTrade;
    }

    public void setAvgRiskPerTrade(double avgRiskPerTrade) {
        this.avgRiskPerTrade = avgRiskPerTrade;
    }

    public double getMaxConsecutiveWins() {
        return maxConsecutiveWins;
    }

    public void setMaxConsecutiveWins(double maxConsecutiveWins) {
        this.maxConsecutiveWins = maxConsecutiveWins;
    }

    public double getMaxConsecutiveLosses() {
        return maxConsecutiveLosses;
    }

    public void setMaxConsecutiveLosses(double maxConsecutiveLosses) {
        this.maxConsecutiveLosses = maxConsecutiveLosses;
    }

    public List<BacktestResult> getTrades() {
        return trades;
    }

    public void setTrades(List<BacktestResult> trades) {
        this.trades = trades;
    }

    // The names the backtest engine, the trade simulator and the script strategy use for the members above.
    // Short-term tax: the year's gain, loss and tax, the carried ones and the running total.

    public double getShortTermGain() {
        return worstPeriodReturn;
    }

    public void setYearShortTermGain(double gain) {
        setWorstPeriodReturn(gain);
    }

    public double getShortTermLoss() {
        return avgRiskPerTrade;
    }

    public void setYearShortTermLoss(double loss) {
        setAvgRiskPerTrade(loss);
    }

    public double getShortTermTax() {
        return highWater;
    }

    public void setYearShortTermTax(double tax) {
        setHighWater(tax);
    }

    public void setCarriedShortTermGain(double gain) {
        setLowWater(gain);
    }

    public void setCarriedShortTermLoss(double loss) {
        setAvgWinSize(loss);
    }

    public void setCarriedShortTermTax(double tax) {
        setTradeSkew(tax);
    }

    public double getShortTermTaxTotal() {
        return tradeKurtosis;
    }

    public void setShortTermTaxTotal(double total) {
        setTradeKurtosis(total);
    }

    // Long-term tax: the same members for the loss series.

    public double getLongTermGain() {
        return avgLossSize;
    }

    public void setYearLongTermGain(double gain) {
        setAvgLossSize(gain);
    }

    public double getLongTermLoss() {
        return maxConsecutiveLosses;
    }

    public void setYearLongTermLoss(double loss) {
        setMaxConsecutiveLosses(loss);
    }

    public double getLongTermTax() {
        return bestReturn;
    }

    public void setYearLongTermTax(double tax) {
        setBestReturn(tax);
    }

    public void setCarriedLongTermGain(double gain) {
        setWorstReturn(gain);
    }

    public double getLossLowWater() {
        return worstReturn;
    }

    public void setCarriedLongTermLoss(double loss) {
        setMaxConsecutiveWins(loss);
    }

    public void setCarriedLongTermTax(double tax) {
        setExpectancy(tax);
    }

    public double getLongTermTaxTotal() {
        return kellyFraction;
    }

    public void setLongTermTaxTotal(double total) {
        setKellyFraction(total);
    }

    // Parameter label of an optimisation run, tables and chart listener.

    public void setTradeTable(String label) {
        setLabel(label);
    }

    public void setRates(JXTable summaryTable) {
        setSummaryTable(summaryTable);
    }

    public void setDisplayOptions(JXTable tradeTable) {
        setTradeTable(tradeTable);
    }

    public void addListDataListener(ChartListener chartData) {
        setChartData(chartData);
    }

    public void register(Strategy strategy) {
        fillStatistics(strategy);
    }

    // Accessors used by the table helper classes
    static JXTable tradeTableOf(PerformanceTracker tracker) {
        return tracker.tradeTable;
    }

    static int selectedRowOf(PerformanceTracker tracker) {
        return tracker.selectedRow;
    }

    static JXTable summaryTableOf(PerformanceTracker tracker) {
        return tracker.summaryTable;
    }

    static ChartListener chartDataOf(PerformanceTracker tracker) {
        return tracker.chartData;
    }

    static int setSelectedRowOf(PerformanceTracker tracker, int row) {
        tracker.selectedRow = row;
        return row;
    }

    static DataSource controllerOf(PerformanceTracker tracker) {
        return tracker.dataSource;
    }

    private static final String[] labels;

    // Strings are stored XOR-encoded and decoded once at class load
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] data = encoded[index].toCharArray();
            for (int i = 0; i < data.length; ++i) {
                char ch = data[i];
                int keyByte;
                switch (i % 5) {
                    case 0:
                        keyByte = 10;
                        break;
                    case 1:
                        keyByte = 58;
                        break;
                    case 2:
                        keyByte = 18;
                        break;
                    case 3:
                        keyByte = 106;
                        break;
                    default:
                        keyByte = 95;
                        break;
                }
                data[i] = (char) (ch ^ keyByte);
            }
            strings[index] = new String(data).intern();
        }
        labels = strings;
    }
}
