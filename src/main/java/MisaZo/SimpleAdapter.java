package MisaZo;

class SimpleAdapter extends AsnElement
{
}
