/*
 * Holds a user's account details and their market and data preferences, and serves as a value
 * model whose value is the bean itself. Only setEmail and setUserName fire property changes, under
 * the names in lookupStrings[2] and [4]. validate reports an error when the e-mail is empty. The
 * static block fills the five-entry lookupStrings table used for property names, messages and
 * toString.
 */
package ixnenia.registration;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;
import com.jgoodies.validation.util.ValidationUtils;

/**
 * A presentation model for a user account.
 */
public class UserAccountModel extends AbstractValueModel implements Validator<UserAccountModel> {
	
    private String firstName;
    private String lastName;    
    private String country;
    private String email;
    private String userName;
    /**
     * Stored as a plain String, exactly as passed to setPassword.
     */
    private String password;
	private String onlineBroker;    
	private String dataProvider;    
	/**
	 * These boolean flags are stored without change events, so bound components never hear about
	 * updates to them.
	 */
	private boolean eodData;    
	private boolean realtimeData;    
	private boolean stocks;    
	private boolean options;    
	private boolean features;    
	private boolean forex;    
	private boolean cfds;    
	private boolean bonds;    
	private boolean mutualFunds;

    /**
     * Slot 0 holds the toString text, slot 1 the validation error, slots 2 and 4 the property
     * names and slot 3 the setValue message.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[5];
        int stringIndex = 0;
        String encoded = "";
        int state = -1;
        // Four passes fill slots 0 to 3. The fifth pass, entered with previousState 3, fills slot
        // 4 and breaks out of the switch, after which the array is assigned.
        while (true){
        	int previousState = state;
        	char[] cipherChars = encoded.toCharArray();
        	int xorLength = cipherChars.length;
        	int charIndex = 0;
        	while (xorLength > charIndex){
        		char cryptoChar = cipherChars[charIndex];
        		int xorKey;
        		switch (charIndex % 5){
                	case 0:
                		xorKey = 38;
                		break;
                	case 1:
                		xorKey = 71;
                		break;
                	case 2:
                		xorKey = 127;
                		break;
                	case 3:
                		xorKey = 29;
                		break;
                	default:
                		xorKey = 14;
        		}
        		charIndex++;
        		cryptoChar = (char) (cryptoChar ^ xorKey);
            	cipherChars[charIndex-1] = cryptoChar;
            }
        	String plainString = new String(cipherChars).intern();
        	switch (previousState){
        		case 0:
        			strings[stringIndex] = plainString;
        			state = 1;
        			stringIndex = 2;
        			encoded = "";
        			continue;
        		case 1:
        			strings[stringIndex] = plainString;
        			state = 2;
        			stringIndex = 3;
        			encoded = "";
        			continue;
        		case 2:
        			strings[stringIndex] = plainString;
        			state = 3;
        			stringIndex = 4;
        			encoded = "";
        			continue;
        		case 3:
        			strings[stringIndex] = plainString;
        			break;
        		default:
        			strings[stringIndex] = plainString;
        			state = 0;
        			stringIndex = 1;
        			encoded = "";
        			continue;
            }
            lookupStrings = strings;
            break;
        }
    }
    
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // The event fires before the field is updated, so a listener that calls getEmail during
        // the event still sees the old address. If the old and new values are equal and non-null,
        // no event is sent.
        changeSupport.firePropertyChange(lookupStrings[2], this.email, email);
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // Same ordering as setEmail: listeners are notified while the old user name is still
        // stored.
        changeSupport.firePropertyChange(lookupStrings[4], this.userName, userName);
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // No change event is fired here, unlike setEmail and setUserName.
        this.password = password;
    }

    public String getOnlineBroker() {
		return onlineBroker;
	}

	public void setOnlineBroker(String onlineBroker) {
		this.onlineBroker = onlineBroker;
	}

	public String getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}

	public boolean isEodData() {
		return eodData;
	}

	public void setEodData(boolean eodData) {
		this.eodData = eodData;
	}

	public boolean isRealtimeData() {
		return realtimeData;
	}

	public void setRealtimeData(boolean realtimeData) {
		this.realtimeData = realtimeData;
	}

	public boolean isStocks() {
		return stocks;
	}

	public void setStocks(boolean stocks) {
		this.stocks = stocks;
	}

	public boolean isOptions() {
		return options;
	}

	public void setOptions(boolean options) {
		this.options = options;
	}

	public boolean isFeatures() {
		return features;
	}

	public void setFeatures(boolean features) {
		this.features = features;
	}

	public boolean isForex() {
		return forex;
	}

	public void setForex(boolean forex) {
		this.forex = forex;
	}

	public boolean isCfds() {
		return cfds;
	}

	public void setCfds(boolean cfds) {
		this.cfds = cfds;
	}

	public boolean isBonds() {
		return bonds;
	}

	public void setBonds(boolean bonds) {
		this.bonds = bonds;
	}

	public boolean isMutualFunds() {
		return mutualFunds;
	}

	public void setMutualFunds(boolean mutualFunds) {
		this.mutualFunds = mutualFunds;
	}

	/*
     * Returns this as value of the bean.
     */
    public Object getValue() {
        // Returns the model itself, so binding code reaches the fields through this object's
        // getters.
        return this;
    }
    
    /*
     * We do not support setting the bean. Property changes on the bean only are propagated.
     */
    @Override
    public void setValue(Object value) {
        // Any attempt to replace the bean throws UnsupportedOperationException with the message in
        // lookupStrings[3]. Only changes to individual properties are supported.
        throw new UnsupportedOperationException(lookupStrings[3]);
    }

    @Override
    public ValidationResult validate(UserAccountModel person) {
        // The check inspects the argument, not this instance. Only the e-mail is tested.
        ValidationResult result = new ValidationResult();
        // isEmpty treats null and "" as empty, but a string of spaces passes. An empty result
        // means the account is valid.
        if (com.jgoodies.common.base.Strings.isEmpty(person.getEmail())) {
            result.addError(lookupStrings[1]);
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Returns the same fixed text whatever the field values are.
        return lookupStrings[0];
    }
	

}
