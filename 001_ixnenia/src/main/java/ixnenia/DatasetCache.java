package ixnenia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnenia.core.Dataset;
import ixnenia.feed.DataSource;

public class DatasetCache
{
    private static Map<String, CacheEntry> cache;
    private static int loadCount;
    private static boolean pending;
    private static final String decodedStrings[];

    static 
    {
        decodedStrings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        cache = new HashMap<>();
        loadCount = 0;
    }

    public DatasetCache()
    {
    }

    public static Dataset getCached(String s, Integer integer)
    {
        String s1 = (new StringBuilder()).append(s).append(integer).toString();
        if(AppContext.mode == 0 && !cache.containsKey(s1))
            return null;
        return ((CacheEntry)cache.get(s1)).getDataset();
    }

    public static Dataset getDatasetWithStocks(String s)
    {
        int flag = AppContext.mode;
        String s1 = (new StringBuilder()).append(decodedStrings[0]).append(s).toString();
        if(flag == 0 && !cache.containsKey(s1))
            return null;
        Dataset dataset = ((CacheEntry)cache.get(s1)).getDataset();
        List list = new ArrayList();
        for(Iterator iterator = dataset.getStockList().iterator(); iterator.hasNext();)
        {
            Dataset dataset1 = (Dataset)iterator.next();
            String s2 = (new StringBuilder()).append(dataset1.getSymbol()).append(dataset1.getInterval().getSeconds()).toString();
            if(flag != 0)
                return dataset;
            if(cache.containsKey(s2))
                list.add(((CacheEntry)cache.get(s2)).getDataset());
        }

        dataset.setStockList(list);
        return dataset;
    }

    public static void cacheDataset(String s, Dataset dataset)
    {
        int flag = AppContext.mode;
        if(dataset == null)
            return;
        String key;
        if(flag != 0)
            key = s;
        else if(s != null)
            key = (new StringBuilder()).append(decodedStrings[0]).append(s).toString();
        else
            key = (new StringBuilder()).append(dataset.getSymbol()).append(dataset.getInterval().getSeconds()).toString();
        boolean found = cache.containsKey(key);
        if(flag == 0)
        {
            if(!found)
                cache.put(key, new CacheEntry(s, dataset));
            found = key.startsWith(decodedStrings[0]);
        }
        if(found)
        {
            for(Iterator iterator = dataset.getStockList().iterator(); iterator.hasNext();)
            {
                Dataset dataset1 = (Dataset)iterator.next();
                String s1 = (new StringBuilder()).append(dataset1.getSymbol()).append(dataset1.getInterval().getSeconds()).toString();
                if(flag != 0 || !cache.containsKey(s1))
                    cache.put(s1, new CacheEntry(null, dataset1));
                if(flag != 0)
                    break;
            }
        }
    }

    public static void syncTickers(DataSource datasource, Dataset dataset)
    {
        int flag = AppContext.mode;
        int i = loadCount;
        if(flag == 0)
        {
            if(i == 50)
            {
                for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    if(((CacheEntry)entry.getValue()).getRefCount() == 0)
                    {
                        datasource.unsubscribe(((CacheEntry)entry.getValue()).getDataset());
                        loadCount--;
                    }
                }
            }
            i = pending ? 1 : 0;
        }
        if(flag != 0)
        {
            pending = (i & 1) != 0;
        }
        else if(i == 0 && loadCount == 50)
        {
            AppContext.getView().showError(decodedStrings[2], decodedStrings[1]);
            pending = true;
        }
        if(dataset.getTickerId() == null)
        {
            System.out.println((new StringBuilder()).append(decodedStrings[3]).append(dataset.getSymbol()).toString());
            datasource.subscribe(dataset, true);
            loadCount++;
        }
        for(Iterator iterator1 = cache.entrySet().iterator(); iterator1.hasNext();)
        {
            Map.Entry entry1 = (Map.Entry)iterator1.next();
            Object symbol = ((CacheEntry)entry1.getValue()).getDataset().getSymbol();
            if(flag != 0)
            {
                ((CacheEntry)symbol).retain();
                break;
            }
            if(symbol.equals(dataset.getSymbol()))
                ((CacheEntry)entry1.getValue()).retain();
        }

    }

    public static void removeDataset(DataSource datasource, Dataset dataset, Integer integer)
    {
        datasource.unsubscribe(dataset);
        System.out.println((new StringBuilder()).append(decodedStrings[4]).append(cache.size()).toString());
        cache.remove((new StringBuilder()).append(dataset.getSymbol()).append(integer).toString());
        System.out.println((new StringBuilder()).append(decodedStrings[5]).append(cache.size()).toString());
        loadCount--;
    }

    // the callers' other names
    public static Dataset get(String s) { return getDatasetWithStocks(s); }
    public static Dataset getDataset(String s) { return getDatasetWithStocks(s); }
    public static Dataset lookup(String s, Integer integer) { return getCached(s, integer); }
    public static void put(String s, Dataset dataset) { cacheDataset(s, dataset); }
    public static void putDataset(String s, Dataset dataset) { cacheDataset(s, dataset); }
    public static void put(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void load(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void cacheStockDataset(DataSource datasource, Dataset dataset) { syncTickers(datasource, dataset); }
    public static void refresh(DataSource datasource, Dataset dataset, Integer integer) { removeDataset(datasource, dataset, integer); }
    public static void invalidate(DataSource datasource, Dataset dataset, Integer integer) { removeDataset(datasource, dataset, integer); }

    // Decodes an obfuscated string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 17;
                break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
