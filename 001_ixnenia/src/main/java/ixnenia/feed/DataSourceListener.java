package ixnenia.feed;

/**
 * Told when another data source is chosen.
 */
public interface DataSourceListener {

    void onDataSourceChanged(DataSource dataSource);
}
