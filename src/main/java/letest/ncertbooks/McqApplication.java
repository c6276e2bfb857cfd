package letest.ncertbooks;

/** The Application named in the manifest; its members are AppContextHolder's. */
public class McqApplication extends AppContextHolder {
}
